/*
 * Supplies spinner rows for the values of a ColorItem, using the same row for the closed spinner
 * and its drop-down. Each row shows the value's name and a swatch filled with the colour parsed
 * from its value string. The price field of the shared option layout is always hidden.
 */
package com.solrovia.tinalantrat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.tinalantrat.R;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.entity.ColorItem;
import com.solrovia.tinalantrat.entity.ValueItem;
import com.solrovia.tinalantrat.utils.ResolutionSet;

public class ColorAdapter extends ArrayAdapter {

    Context mContext;
    ColorItem mColors;

    public ColorAdapter(Context context, int textViewResourceId, ColorItem colors) {
        // No list is passed to ArrayAdapter; getCount and the views read straight from
        // mColors.values.
        super(context, textViewResourceId);
        mColors = colors;
        mContext = context;
    }

    @Override
    public int getCount(){
        return  mColors.values.size();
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
            // The layout is chosen only when a row is inflated: the left-to-right one for the
            // English version, the _rtl one otherwise.
            if (WZApplication.photographerInfo.isEnglishVersion())
            {
                v = inflater.inflate(R.layout.item_option_spinner, parent, false);

            }

            else
            {
                v = inflater.inflate(R.layout.item_option_spinner_rtl, parent, false);

            }
            // Runs only on freshly inflated rows, so a recycled row goes through it just once.
            ResolutionSet._instance.iterateChild(v);

        }
        ValueItem colorValue = mColors.values.get(position);

        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        // A null name leaves whatever text the row already shows.
        if(colorValue.name != null)
            tvTitle.setText(colorValue.name);

        ImageView ivImage = (ImageView) v.findViewById(R.id.iv_image);
        if(colorValue.value != null && !colorValue.value.isEmpty())
        {
            ivImage.setVisibility(View.VISIBLE);
            try {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". An unparseable
                // string throws, and the catch leaves the swatch visible with the background it
                // already had.
                ivImage.setBackgroundColor(Color.parseColor(colorValue.value));
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }


        }
        else
            ivImage.setVisibility(View.GONE);


        TextView tvPrice = (TextView) v.findViewById(R.id.tv_price);


        tvPrice.setVisibility(View.GONE);


        return v;
    }



}
