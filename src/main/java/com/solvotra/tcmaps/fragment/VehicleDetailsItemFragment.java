/*
 * One page of the vehicle details pager, showing one CarDetails entry's image, title and
 * description, with left and right arrow texts that move the shared ViewPager. The entry survives
 * recreation as a Parcelable in the saved state, but the page count and the pager come only from
 * the three-argument constructor. The image is loaded on a background thread from the entry's URL
 * and then faded in. A page-change listener on the pager shows or hides the arrows, and child
 * views of the pager's first children, as the selected position changes.
 */
package com.solvotra.tcmaps.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braratra.inglablib.util.BraratraViewUtil;
import com.solvotra.tcmaps.DataContentProvider;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.domain.CarDetails;
import com.solvotra.tcmaps.util.FileUtil;
import com.solvotra.tcmaps.util.MyUtil;

import uk.co.senab.photoview.PhotoViewAttacher;

public class VehicleDetailsItemFragment extends Fragment {
    /**
     * Evaluates to "VehicleDetailsItemFragment DATA".
     */
    private static final String RETAINED_DATA = VehicleDetailsItemFragment.class.getSimpleName() + " DATA";

    private View context;
    private ImageView picture;
    private TextView title;
    private TextView description;
    private TextView rightArrow;
    private TextView leftArrow;
    private Button nextButton;
    private Button prevButton;
    /**
     * Null with the other constructors, and then the arrows do nothing when clicked.
     */
    private ViewPager pager;

    private CarDetails data;
    /**
     * 0 unless the three-argument constructor sets it; with 0, the dataSize == 1 check never hides
     * the right arrow, and the page listener compares positions with -1 and -2.
     */
    private int dataSize;
    private MyApplication app;
    private FileUtil fileUtil;

    private DataContentProvider dataProvider;
    private PhotoViewAttacher photoViewAttacher;

    public VehicleDetailsItemFragment() {

    }

    @SuppressLint("ValidFragment")
    public VehicleDetailsItemFragment(CarDetails data) {
        this.data = data;
    }

    @SuppressLint("ValidFragment")
    public VehicleDetailsItemFragment(CarDetails data, int dataSize, ViewPager pager) {
        this.data = data;
        this.dataSize = dataSize;
        this.pager = pager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = inflater.inflate(R.layout.fragment_vehicle_details_item, container, false);
        this.app = (MyApplication) getActivity().getApplication();
        this.fileUtil = FileUtil.getInstance(getActivity());
        this.picture = (ImageView) this.context.findViewById(R.id.img_picture);
        this.title = (TextView) this.context.findViewById(R.id.txt_title);
        this.description = (TextView) this.context.findViewById(R.id.txt_description);
        this.rightArrow = (TextView) this.context.findViewById(R.id.txt_right_arrow);
        this.leftArrow = (TextView) this.context.findViewById(R.id.txt_left_arrow);
        // Wraps the image view for zoom gestures; update is called after a bitmap arrives so the
        // attacher works from the new drawable.
        this.photoViewAttacher = new PhotoViewAttacher(picture);

        // Has to run before data is read for the title and description below.
        this.checkRestoredState(savedInstanceState);
        this.setItemImage();
        this.title.setText(this.data.getTitle());
        this.description.setText(this.data.getDesc());

        MyUtil util = MyUtil.getInstance(getActivity());
        util.setFontAwesome(this.context.findViewById(R.id.txt_left_arrow));
        util.setFontAwesome(this.context.findViewById(R.id.txt_right_arrow));

        if(this.pager != null) {
            // The left arrow starts hidden only if the pager is on page 0 when this view is
            // created.
            if(this.pager.getCurrentItem() == 0) {
                this.leftArrow.setVisibility(View.INVISIBLE);
            }

            // Every page fragment installs its own listener, and setOnPageChangeListener keeps
            // just one, so the page created last decides.
            this.setOnPageChangeListener(this.pager);
        }


        this.leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(pager != null) {
                    // ViewPager clamps the index, so going left from page 0 stays on page 0.
                    pager.setCurrentItem((pager.getCurrentItem() - 1), true);
                }
            }
        });
        this.rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(pager != null) {
                    pager.setCurrentItem((pager.getCurrentItem() + 1), true);
                }
            }
        });

        // A single entry has no next page, so the right arrow is hidden.
        if(this.dataSize == 1) {
            this.rightArrow.setVisibility(View.INVISIBLE);
        }

        return this.context;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving needs CarDetails to be Parcelable; checkRestoredState reads it back under the
        // same key.
        outState.putParcelable(RETAINED_DATA, data);
    }

    private void checkRestoredState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            this.data = savedInstanceState.getParcelable(RETAINED_DATA);
        }
    }

    /**
     * Sets the image found in local directory
     * @param type - file type
     * @param imgId - image id
     */
    private void setItemImage(String type, int imgId) {
        int id = this.getActivity().getResources().getIdentifier(type + "_" + imgId, "drawable",
                this.getActivity().getPackageName());
        this.picture.setImageResource(id);
    }

    private void setItemImage() {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                // Runs on a worker thread; a null or empty URL gives null, and the picture keeps
                // its layout default.
                return !TextUtils.isEmpty(data.getImgUrl()) ? fileUtil.loadImage(data.getImgUrl()) : null;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // onPostExecute runs on the main thread and only replaces the image when loading
                // produced a bitmap.
                if(bitmap != null) {
                    picture.setImageBitmap(bitmap);
                    photoViewAttacher.update();
                    BraratraViewUtil.fadeIn(picture, 750);
                }
            }
        }.execute();
    }

    private void setViewOnClickListener(View view) {
        if(view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    switch (id) {
                    }
                }
            });
        }
    }

    private void setOnPageChangeListener(ViewPager pager) {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Branches are tested in order. With dataSize 3, position 1 takes the second branch
            // rather than the dataSize - 2 branch; with dataSize 2, position 1 is the last page.
            @Override
            public void onPageSelected(int position) {
                // Assumes the pager has at least two child views whose roots are RelativeLayouts
                // with at least two children; the last-page branch also needs a third child at
                // index 2.
                if(position == 0) {
                    leftArrow.setVisibility(View.INVISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);

                    RelativeLayout rl = (RelativeLayout) pager.getChildAt(1);
                    View txt = rl.getChildAt(1);
                    txt.setVisibility(View.INVISIBLE);

                    rl = (RelativeLayout) pager.getChildAt(0);
                    txt = rl.getChildAt(1);
                    txt.setVisibility(View.INVISIBLE);

                } else if(position == 1 && position != dataSize - 1) {
                    RelativeLayout rl = (RelativeLayout) pager.getChildAt(1);
                    View txt = rl.getChildAt(1);
                    txt.setVisibility(View.VISIBLE);

                    rl = (RelativeLayout) pager.getChildAt(0);
                    txt = rl.getChildAt(1);
                    txt.setVisibility(View.VISIBLE);

                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                } else if (position == dataSize - 1) {
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.INVISIBLE);

                    RelativeLayout rl = (RelativeLayout) pager.getChildAt(1);
                    View txt = rl.getChildAt(2);
                    txt.setVisibility(View.INVISIBLE);
                } else if (position == dataSize - 2) {
                    RelativeLayout rl = (RelativeLayout) pager.getChildAt(0);
                    View txt = rl.getChildAt(2);
                    txt.setVisibility(View.VISIBLE);

                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                } else {
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
}
