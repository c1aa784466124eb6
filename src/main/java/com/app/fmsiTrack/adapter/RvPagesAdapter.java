/*
 * Lists report pages as numbered badges and reports taps to a single click listener. Each holder's
 * click handler is set once, when the holder is created. On a tap it passes the row view and its
 * position to whatever listener was set last, and does nothing while none is set. Binding reads
 * isSelected from each ReportPageBean to choose one of two text colour and background styles. The
 * caller therefore changes the selection by updating the beans and notifying the adapter.
 */
package com.app.fmsiTrack.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.fmsiTrack.R;
import com.app.fmsiTrack.model.ReportPageBean;

import java.util.ArrayList;

public class RvPagesAdapter extends RecyclerView.Adapter<RvPagesAdapter.ViewHolder> {

    ArrayList<ReportPageBean> data;
    private Context mContext;

    /**
     * Static, so one listener is shared by every RvPagesAdapter and its holders; setting it on any
     * instance replaces it for all.
     */
    private static OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public RvPagesAdapter(Context context, ArrayList<ReportPageBean> pages) {
        data = pages;
        mContext = context;
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public static class ViewHolder extends RecyclerView.ViewHolder  {
        public TextView tvCategory;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCategory = (TextView) itemView.findViewById(R.id.tvCategory);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at click time rather than captured at bind time, so
                        // it follows rows moved by later updates.
                        listener.onItemClick(itemView, getLayoutPosition());
                    }
                }
            });
        }
    }

    private Context getContext() {
        return mContext;
    }

    @Override
    public RvPagesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View contactView = inflater.inflate(R.layout.rv_pages_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RvPagesAdapter.ViewHolder viewHolder, int position) {
        ReportPageBean page = data.get(position);
        TextView textView = viewHolder.tvCategory;
        // pageNo is turned into text with + "" because setText(int) would treat an int as a string
        // resource id.
        textView.setText(page.pageNo+"");
        // Both branches set the colour and the background, so a recycled holder never keeps the
        // previous page's style.
        if (page.isSelected){
            textView.setTextColor(getContext().getResources().getColor(android.R.color.white));
            textView.setBackgroundResource(R.drawable.cust_circle_green);
        }
        else {
            textView.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
            textView.setBackgroundResource(R.drawable.cust_circle_tr);
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
