/*
 * Supplies spinner rows for the values of an OptionInfo, using the same row in the closed spinner
 * and the drop-down. Each row shows the value's title, an optional image loaded by URL, and a
 * "+price" label when the value has a fixed price. getValues hands back the same list the rows are
 * built from, so a selected position maps straight to its OptionValueInfo.
 */
package com.solrovia.tinalantrat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.OptionInfo;
import com.solrovia.tinalantrat.entity.OptionValueInfo;
import com.solrovia.tinalantrat.utils.PicassoLoader;
import com.solrovia.tinalantrat.utils.ResolutionSet;

import java.util.ArrayList;

public class OptionAdapter extends ArrayAdapter {

    Context mContext;
    OptionInfo mOption;

    public OptionAdapter(Context context, int textViewResourceId, OptionInfo option) {
        super(context, textViewResourceId);
        mOption = option;
        mContext = context;
    }

    @Override
    public int getCount(){
        return  mOption.values.size();
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final WZApplication applicationContext = (WZApplication) mContext.getApplicationContext();

        View v = convertView;
        if(v == null) {


            // The layout is picked only at inflation: left-to-right for the English version, the
            // _rtl layout otherwise. Recycled rows keep theirs and skip ResolutionSet.
            if (WZApplication.photographerInfo.isEnglishVersion())
            {
                v = inflater.inflate(R.layout.item_option_spinner, parent, false);

            }

            else
            {
                v = inflater.inflate(R.layout.item_option_spinner_rtl, parent, false);

            }

            ResolutionSet._instance.iterateChild(v);

        }
        OptionValueInfo optionValue = mOption.values.get(position);

        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        // A null title is replaced with "" so a recycled row does not keep the previous text.
        if(optionValue.title != null)
            tvTitle.setText(optionValue.title);
        else
            tvTitle.setText("");

        ImageView ivImage = (ImageView) v.findViewById(R.id.iv_image);
        if(optionValue.image != null && !optionValue.image.isEmpty())
        {
            ivImage.setVisibility(View.VISIBLE);
            // The image field holds a path, which is appended to a fixed host prefix to form the
            // URL.
            String url = "http://images.example/" + optionValue.image;

            PicassoLoader.loadImage(mContext, ivImage, url);
        }
        else
            ivImage.setVisibility(View.GONE);


        TextView tvPrice = (TextView) v.findViewById(R.id.tv_price);
        // A zero or negative price hides the label.
        if(optionValue.fixedPrice > 0)
        {
            tvPrice.setVisibility(View.VISIBLE);
            // Two decimals, then the user's currency text and a space: fixedPrice 5.5 with
            // currency "€" gives "+5.50€ ". The decimal separator follows the device's default
            // locale.
            tvPrice.setText(String.format("+%.2f%s ", optionValue.fixedPrice, WZApplication.userInfo.txtCurrencyUser));
        }
        else
            tvPrice.setVisibility(View.GONE);


        return v;
    }

    public ArrayList<OptionValueInfo> getValues(){
        return mOption.values;
    }

}
