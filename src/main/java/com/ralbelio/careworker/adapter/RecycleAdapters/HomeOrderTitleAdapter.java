/*
 * Builds the cells of a title list, each with an icon, a name and an underline, and highlights the
 * cell at mCallbackPosition. getView reuses a convert view through its tagged ViewHolder. It
 * paints the highlighted cell in redViolet07 with its picUrl picture, and the others in black on
 * white with their picUrl_normal picture. setCallbackData moves the highlight and makes the list
 * redraw; mData and mLayoutId come from BaseViewAdapter.
 */
package com.ralbelio.careworker.adapter.RecycleAdapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.base.ui.adapter.BaseViewAdapter;
import com.ralbelio.base.utils.ResourceUtils;
import com.ralbelio.careworker.R;
import com.ralbelio.careworker.data.OrderListData;

public class HomeOrderTitleAdapter extends BaseViewAdapter<OrderListData> {

    /**
     * Kept because getView inflates from it and casts it to Activity to reach the application
     * package name.
     */
    Context mContext;
    /**
     * Index of the highlighted cell. It starts at 0, so the first cell is highlighted until
     * setCallbackData is called.
     */
    private int mCallbackPosition;
    private String mOrderNum;
    boolean mLoadLocalImg;

    public void setmLoadLocalImg(boolean mLoadLocalImg) {
        this.mLoadLocalImg = mLoadLocalImg;
    }

    public HomeOrderTitleAdapter(Context context, int layoutId) {
        super(context, layoutId);
        mContext = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no view to recycle, the layout is inflated and its three children are stored in a
        // ViewHolder set as the tag, so later calls skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.image);
            holder.tvName = (TextView) convertView.findViewById(R.id.text);
            holder.tvIndicator = (TextView) convertView.findViewById(R.id.bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(mData.get(position).getName());
        // Both branches set the underline and text colors every time, because a recycled view may
        // still carry the other state.
        if (position == mCallbackPosition) {
            holder.tvIndicator.setBackgroundColor(mContext.getResources().getColor(R.color.redViolet07));
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.redViolet07));
            if (mData.get(position).getPicUrl() != null) {
                String imgurl = mData.get(position).getPicUrl();
                // The picture name is passed with type "drawable" and the application package to
                // ResourceUtils.getResourceID, and the returned id sets the icon. The cast
                // requires the context to be an Activity. A null name leaves the icon as it was.
                int imgResid = ResourceUtils.getResourceID(mContext.getResources(), imgurl, "drawable", ((Activity) mContext).getApplication().getPackageName());
                holder.ivIcon.setImageResource(imgResid);
            }
        } else {
            holder.tvIndicator.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.black));
            if (mData.get(position).getPicUrl_normal() != null) {
                String imgurl = mData.get(position).getPicUrl_normal();
                int imgResid = ResourceUtils.getResourceID(mContext.getResources(), imgurl, "drawable", ((Activity) mContext).getApplication().getPackageName());
                holder.ivIcon.setImageResource(imgResid);
            }
        }

        return convertView;
    }

    /**
     * Stores the order number and the new highlighted index, then notifyDataSetInvalidated makes
     * the list rebuild its cells. For example, calling it with position 2 while 0 is highlighted
     * turns cell 0 black and cell 2 violet.
     */
    public void setCallbackData(String orderNum, int callbackPosition) {
        mOrderNum = orderNum;
        mCallbackPosition = callbackPosition;
        notifyDataSetInvalidated();
    }

    public static class ViewHolder {
        public ImageView ivIcon;
        public TextView tvName;
        public TextView tvIndicator;
    }
}
