/*
 * Models a moodboard that is parsed from JSON and passed between Android components as a
 * Parcelable. The JSON constructor fills fields on top of the no-argument defaults. writeToParcel
 * flattens the fields, and CREATOR rebuilds them through the protected Parcel constructor, which
 * must read in exactly the order writeToParcel writes.
 */
package com.solrovia.tinalantrat.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoodboardInfo implements Parcelable {
	private static final String TAG = "MoodboardInfo";
	
	public long id;
	public String name;
	public String description;
	public ArrayList<String> images;
	public String cover;
	public String background;
	public String previewUrl;
	public int hideTitle;
	
	/**
	 * description and background are not set here and stay null until JSON or a parcel fills them.
	 */
	public MoodboardInfo() {
		this.id = 0;
		this.images = new ArrayList<String>();
		this.name = "";
		this.cover = "";
		this.previewUrl = "";
		this.hideTitle = 0;
	}
	
	/**
	 * A null json keeps all defaults. Missing keys become 0 or "" through the opt calls, and
	 * "image" entries are appended in array order.
	 */
	public MoodboardInfo(JSONObject json) throws JSONException {
		this();
		
		if (json != null) {
			try {
				this.id = json.optLong("id");
				this.name = json.optString("name");
				this.description = json.optString("description");
				JSONArray imageArray = json.optJSONArray("image");
				if(imageArray != null){
					int imageCount = imageArray.length();
					for(int i = 0; i < imageCount; ++i){
						images.add(imageArray.optString(i));
					}
				}
				
				this.cover = json.optString("cover");
				this.background = json.optString("background");
				this.previewUrl = json.optString("previewURL");
				this.hideTitle = json.optInt("hideTitle");
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
	}

	public boolean isHideTitle() {
		return this.hideTitle == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is id, name, images, description, cover, background, previewUrl, hideTitle.
		// Reordering here without the same change in the Parcel constructor shifts every later
		// value.
		dest.writeLong(this.id);
		dest.writeString(this.name);
		dest.writeStringList(this.images);
		dest.writeString(this.description);
		dest.writeString(this.cover);
		dest.writeString(this.background);
		dest.writeString(this.previewUrl);
		dest.writeInt(this.hideTitle);
	}

	public static final Creator<MoodboardInfo> CREATOR = new Creator<MoodboardInfo>() {
		@Override
		public MoodboardInfo createFromParcel(Parcel source) {
			return new MoodboardInfo(source);
		}

		@Override
		public MoodboardInfo[] newArray(int size) {
			return new MoodboardInfo[size];
		}
	};

	/**
	 * Does not call this(), so every field comes from the parcel.
	 */
	protected MoodboardInfo(Parcel in) {
		this.id = in.readLong();
		this.name = in.readString();
		this.images = in.createStringArrayList();
		this.description = in.readString();
		this.cover = in.readString();
		this.background = in.readString();
		this.previewUrl = in.readString();
		this.hideTitle = in.readInt();
	}
}
