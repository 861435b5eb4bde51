/*
 * Shows news items as rows with a title, a publish time and an image taken from the description,
 * and opens WebViewNewsActivity with the item's link on tap. Each bind starts an ImageLoadTask,
 * which downloads and decodes the image off the main thread and sets it on the row's ImageView
 * when done.
 */
package com.obriria.tradejini.Adapters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obriria.tradejini.Activities.CCActivity;
import com.obriria.tradejini.Activities.WebViewNewsActivity;
import com.obriria.tradejini.Models.DNews;
import com.obriria.tradejini.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Adapter showing news rows; a click opens the news link.
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<DNews> arrNews;
    CCActivity activity;
    /**
     * Image url for the row being bound; it is overwritten on each bind and read at once when the
     * load task starts.
     */
    String newsImage;

    public NewsAdapter(CCActivity activity, List<DNews> arrNews) {

        this.activity = activity;
        this.arrNews = arrNews;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.common_row_news, parent, false);
        RecyclerView.ViewHolder viewHolder = new NewsViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final Bundle mBundle=new Bundle();
        final DNews news = arrNews.get(position);
        NewsViewHolder mHolder = (NewsViewHolder) holder;
        String imgdesc = news.getDescription();
        // The image url is taken from the first tag in the description
        int pos = imgdesc.indexOf("/>", 0);
        if (pos < 0 || imgdesc.substring(0, pos + 2).indexOf("alt=") < 0) {
            newsImage = null;
        } else {
            newsImage = imgdesc.substring(0, pos + 2);
            newsImage = newsImage.substring(newsImage.indexOf("=") + 2, newsImage.indexOf("alt=") - 2);
        }

        mHolder.tvNewsTitle.setText(news.getTitle());

        if(news.getPublishDate()!=null){
            // Only the text before the first "+" is shown, which drops an offset such as "+0530".
            String[] arrPublishDate=news.getPublishDate().split("\\+");
            mHolder.tvNewsDateTime.setText(arrPublishDate[0]);
        }
        else {
            mHolder.tvNewsDateTime.setText("");
        }

        try {
            // A new task runs on every bind, including rebinds of the same row.
            new ImageLoadTask(newsImage, mHolder.ivNewsImage).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mHolder.llnews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myintent = new Intent(v.getContext(), WebViewNewsActivity.class);
                // The link is read when the row is tapped and passed as the "link" extra.
                mBundle.putString("link", news.getLink());
                myintent.putExtras(mBundle);
                v.getContext().startActivity(myintent);
            }
        });
    }

    /**
     * @return int Current data list size
     */
    @Override
    public int getItemCount() {
        return arrNews.size();
    }

    /**
     * View Holder
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {

        TextView tvNewsDescription, tvNewsTitle, tvNewsDateTime, tvNewsLink, tvReadMore;
        RelativeLayout rlNewsCard;
        ImageView ivNewsImage;
        Bundle mBundle = new Bundle();
        LinearLayout llnews;

        public NewsViewHolder(View v) {
            super(v);

            ivNewsImage = (ImageView) v.findViewById(R.id.iv_news);
            tvNewsDateTime = (TextView) v.findViewById(R.id.tvNewsDateTime);
            tvNewsTitle = (TextView) v.findViewById(R.id.tvNewsTitle);
            llnews = (LinearLayout)v.findViewById(R.id.llnews);

        }
    }

    /**
     * Downloads one image on a background thread and sets it on the main thread in onPostExecute.
     */
    public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

        private String url;
        ImageView ivNewsImage;
        Bitmap mBmp;

        public ImageLoadTask(String url, ImageView ivNewsImage) {
            this.url = url;
            this.ivNewsImage = ivNewsImage;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                // A null url makes the URL constructor throw; the exception is caught and null is
                // returned, so the image view is cleared.
                URL urlConnection = new URL(url);

                InputStream in = urlConnection.openConnection().getInputStream();
                try {
                    mBmp = BitmapFactory.decodeStream(in);
                } finally {
                    // Closing in finally releases the stream even if decoding throws.
                    in.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return mBmp;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            ivNewsImage.setImageBitmap(result);
        }
    }

    /**
     * Each position gets its own view type, so the RecyclerView does not reuse a holder across
     * different positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
