/*
 * Binds a list of lock members to RecyclerView cells that show a head picture and a name. If the
 * shared ImageLoader has not been set up yet, the constructor initialises it with default
 * settings. It also builds one set of display options that shows icon_pic while loading, for an
 * empty URI and on failure, and caches pictures in memory. The list is kept as passed, not copied.
 * onBindViewHolder loads each picture by URL and attaches the long-press handler only if one was
 * set.
 */
package com.zendavo.smarthome.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zendavo.smarthome.R;
import com.zendavo.smarthome.entity.FingerprintMembersEntity;
import com.zendavo.smarthome.utils.Constants;

import java.util.List;

/**
 * The lock's members in a horizontal row: each cell shows the member's head picture (loaded from
 * the platform) and name. A long press on a cell is reported with its position.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<FingerprintMembersEntity.DataBean> mDatas;
    private OnItemLongClickLitener mOnItemLongClickLitener;
    private DisplayImageOptions options;

    public GalleryAdapter(Context context, List<FingerprintMembersEntity.DataBean> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_pic)
                .showImageForEmptyUri(R.mipmap.icon_pic)
                .showImageOnFail(R.mipmap.icon_pic)
                .cacheInMemory(true)
                .build();
    }

    public interface OnItemLongClickLitener {
        void onItemLongClick(View view, int position);
    }

    /**
     * Must be set before rows are bound; a row bound earlier has no long-press handler until it is
     * bound again.
     */
    public void setOnItemLongClickLitener(OnItemLongClickLitener mOnItemLongClickLitener) {
        this.mOnItemLongClickLitener = mOnItemLongClickLitener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        TextView mTxt;

        public ViewHolder(View view) {
            super(view);
            mImg = (ImageView) view.findViewById(R.id.widget_member_head);
            mTxt = (TextView) view.findViewById(R.id.widget_member_name);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.widget_item_member, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        FingerprintMembersEntity.DataBean member = mDatas.get(i);
        viewHolder.mTxt.setText(member.getMembersName());
        String headpic = member.getMembersHeadpic();
        // An empty or null path shows the placeholder without a request.
        if (TextUtils.isEmpty(headpic)) {
            viewHolder.mImg.setImageResource(R.mipmap.icon_pic);
        } else {
            // The URL is the server from Constants, a slash and the stored path; for example, the
            // path "img/1.png" gives <server>/img/1.png.
            ImageLoader.getInstance().displayImage(Constants.getServer() + "/" + headpic, viewHolder.mImg, options);
        }
        if (mOnItemLongClickLitener != null) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position is read when the press happens, so it stays correct after rows
                    // move without a rebind. Returning true consumes the press.
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemLongClickLitener.onItemLongClick(viewHolder.itemView, pos);
                    return true;
                }
            });
        }
    }
}
