/*
 * Feeds a list view of scene cells. Each position below the list size shows that scene's name and
 * a picture picked from its icon name. The one position past the end shows the add label with the
 * platform's add icon. getItem returns null for that trailing position, so a caller must check
 * before casting to a scene.
 */
package com.zendavo.smarthome.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavo.smarthome.R;
import com.zendavo.smarthome.entity.GainmodelEntity;

import java.util.List;

/**
 * The scenes (models) as cells with their picture and name, followed by one more cell to add a
 * scene; so there is one cell more than there are scenes.
 */
public class HorizontalListViewAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<GainmodelEntity.DataEntity> list;

    public HorizontalListViewAdapter(Context context, List<GainmodelEntity.DataEntity> list) {
        this.mContext = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // With an empty list there is still one cell, the add cell at position 0.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // With 3 scenes, positions 0..2 return scenes and position 3, the add cell, returns null.
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view carries its holder as its tag, so findViewById runs only when a cell is
        // first inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.widget_item_model, parent, false);
            holder = new ViewHolder();
            holder.mImage = (ImageView) convertView.findViewById(R.id.widget_model_icon);
            holder.mTitle = (TextView) convertView.findViewById(R.id.widget_model_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the title and the image, because a recycled view may still show
        // another cell's content.
        if (position < list.size()) {
            GainmodelEntity.DataEntity model = list.get(position);
            holder.mTitle.setText(model.getModelName());
            setImage(holder.mImage, model.getIco());
        } else {
            // the trailing cell adds a scene
            holder.mTitle.setText(mContext.getResources().getString(R.string.widget_add_model));
            holder.mImage.setImageResource(android.R.drawable.ic_input_add);
        }
        return convertView;
    }

    /**
     * Caches the two child views of one cell between recycles.
     */
    private static class ViewHolder {
        private TextView mTitle;
        private ImageView mImage;
    }

    /**
     * icon1.png .. icon8.png are the scene pictures; any other name shows the first.
     */
    private void setImage(ImageView imageView, String icon) {
        // Matching is exact and case-sensitive. equals is called on the literal, so a null icon is
        // handled and falls to the last branch.
        if ("icon2.png".equals(icon)) {
            imageView.setImageResource(R.mipmap.qingjing_icon2);
        } else if ("icon3.png".equals(icon)) {
            imageView.setImageResource(R.mipmap.qingjing_icon3);
        } else if ("icon4.png".equals(icon)) {
            imageView.setImageResource(R.mipmap.qingjing_icon4);
        } else if ("icon5.png".equals(icon)) {
            imageView.setImageResource(R.mipmap.qingjing_icon5);
        } else if ("icon6.png".equals(icon)) {
            imageView.setImageResource(R.mipmap.qingjing_icon6);
        } else if ("icon7.png".equals(icon)) {
            imageView.setImageResource(R.mipmap.qingjing_icon7);
        } else if ("icon8.png".equals(icon)) {
            imageView.setImageResource(R.mipmap.qingjing_icon8);
        } else {
            imageView.setImageResource(R.mipmap.qingjing_icon1);
        }
    }
}
