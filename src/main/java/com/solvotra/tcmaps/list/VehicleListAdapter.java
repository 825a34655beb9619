/*
 * Binds Car entries to list rows showing a picture, model, variant and a price formatted for the
 * US locale. Each getView starts a background task that loads the car's image from its URL through
 * FileUtil. The ImageView's tag holds the newest task started for it, so a recycled row accepts
 * only the bitmap from its latest load. A row with no URL or a failed load shows a placeholder
 * image. The helper objects and the application object are fetched once in the constructor and
 * shared by all rows.
 */
package com.solvotra.tcmaps.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braratra.inglablib.util.BraratraViewUtil;
import com.solvotra.tcmaps.DataContentProvider;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.domain.Car;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;

import java.util.List;
import java.util.Locale;

public class VehicleListAdapter extends BaseAdapter {

    private static final int ITEM_LAYOUT_ID = R.layout.listitem_vehicleitem;

    private Context context;
    private List<Car> data;
    private DataContentProvider dataProvider;

    private FileUtil fileUtil;

    private ConnectivityManager connectivityManager;
    private NetworkInfo wifi;

    private MyUtil util;
    private MyApplication app;

    public VehicleListAdapter(Context context, List data) {
        this.context = context;
        this.data = data;

        fileUtil = FileUtil.getInstance(context);
        util = MyUtil.getInstance(context);
        // The cast requires the application class to be MyApplication.
        app = (MyApplication)context.getApplicationContext();


        connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Read once when the adapter is made, so it holds the network state of that moment.
        wifi = connectivityManager.getNetworkInfo(connectivityManager.TYPE_WIFI);

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row keeps its old views; the picture and every text field are set again
        // below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(ITEM_LAYOUT_ID, parent, false);
        }

        final ImageView imgPicture = (ImageView)convertView.findViewById(R.id.img_picture);
        TextView txtName = (TextView)convertView.findViewById(R.id.txt_name);
        TextView txtPrice = (TextView)convertView.findViewById(R.id.txt_price);
        TextView txtVariant = (TextView)convertView.findViewById(R.id.txt_variant);

        // Starts the image load before filling the text so the fields are set while it runs; a
        // recycled view gets a new task, and the tag check in onPostExecute drops older ones.
        setCarImage(imgPicture, data.get(position));

        txtName.setText(data.get(position).getModel());
        txtVariant.setText(data.get(position).getVariant());

        // Formatted with the US locale whatever the device locale is.
        double price = data.get(position).getPrice();

        //format the price for display
        txtPrice.setText(util.getFormattedPrice(price, Locale.US));

        return convertView;
    }

    private void setCarImage(final ImageView picture, final Car car) {
        // doInBackground runs off the UI thread; any exception from loadImage is printed and
        // turned into a null bitmap, which later shows the placeholder.
        AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = null;

                // TextUtils.isEmpty is true for both null and "", so a car without a URL skips
                // loading and keeps a null bitmap.
                try {
                    //check if image url is available
                    if (!TextUtils.isEmpty(car.getImgUrl())) {
                        //fetch image from particular url
                        bitmap = fileUtil.loadImage(car.getImgUrl());
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }

                return bitmap;
            }

            // Runs on the UI thread and compares task identity with the view's tag: if a view got
            // task A for row 0 and was then reused for row 5 with task B, its tag is B when A
            // finishes, so A's bitmap is dropped.
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                //skip the result if the view has been handed to a newer load
                if (picture.getTag() != this) {
                    return;
                }
                if (bitmap == null) {
                    //set placeholder when no image is available
                    picture.setImageDrawable(context.getResources().getDrawable(R.drawable.no_available_image));
                }
                else {
                    picture.setImageBitmap(bitmap);
                    //set fade animation when the image is loaded
                    BraratraViewUtil.fadeIn(picture, 750);
                }
            }
        };
        // Marks this task as the newest load for the view, replacing any earlier one.
        picture.setTag(task);
        // THREAD_POOL_EXECUTOR lets several rows load at once instead of one after another on
        // AsyncTask's default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
