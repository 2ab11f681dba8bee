/*
 * Supplies the rows of a list widget from a list of ModelDataItem. Each row shows the item's title
 * and an image that Glide loads from the item's image URL. Rows are recycled through a ViewHolder
 * kept in the view's tag. The list is stored by reference, not copied, so changes the caller makes
 * to it appear the next time rows are drawn.
 */
package com.velnoto.mp3.bluee.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.velnoto.mp3.bluee.R;
import com.velnoto.mp3.bluee.model.ModelDataItem;

import java.util.ArrayList;

public class ViewAdapter extends BaseAdapter {

    private ArrayList<ModelDataItem> datalist;
    private LayoutInflater inflater;
    private LayoutInflater layoutInflater;
    private Context context;


    public ViewAdapter(Context context, ArrayList<ModelDataItem>  datalist) {
        this.context = context;
        this.datalist = datalist;


        // getView inflates through this inflater, so the adapter must be built with a non-null
        // Context.
        if (this.context != null) {
            try {
                this.inflater = LayoutInflater.from(context);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    public String getImage(int i) {
        return datalist.get(i).getImageUrl();
    }
    @Override
    public Object getItem(int i) {
        return datalist.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the row's position.
        return i;
    }

    public String getTitle(int i) {
        return datalist.get(i).getTitle();
    }

    public String getUrl(int i) {
        return datalist.get(i).getHtmlfile();
    }

    @NonNull
    @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
                ViewHolder holder;
                ModelDataItem temp=datalist.get(i);
                // A recycled row already carries its ViewHolder, so findViewById runs only when a
                // new row is inflated.
                if (view == null) {

                    view = inflater.inflate(R.layout.list_item, null);

                    holder = new ViewHolder();
                    holder.name = view.findViewById(R.id.textTitle);
                    holder.image = view.findViewById(R.id.imageView);
                    view.setTag(holder);

                } else {
                    holder = (ViewHolder) view.getTag();
                }

                holder.name.setText(temp.getTitle());
                Log.e("duration", "getView: Duration ===> "+temp.getTime() );

                // If the image load fails, the default album art is shown instead.
                Glide.with(context).load(temp.getImageUrl()).error(R.drawable.default_album_art).into(holder.image);

            return view;
        }

        // class for caching the views in a row
        public class ViewHolder
        {
            TextView name;
            ImageView image;
        }
    }
