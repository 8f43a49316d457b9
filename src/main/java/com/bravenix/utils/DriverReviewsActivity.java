package com.bravenix.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravenix.R;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ReviewBean;
import com.bravenix.custom.CircleImageView;
import com.bravenix.custom.MyTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Opened from the menu (MainActivity): lists the reviews drivers gave this rider, as returned by
 * getUserReview, one row per review with the driver's photo and name, the date, the stars and the
 * feedback reason and text. An empty list shows the empty text instead.
 */
public class DriverReviewsActivity extends AppCompatActivity implements HttpStateCodes {
    private String TAG = "DriverReviewsActivity";
    private Utils objUtils;
    private Constant objConstant;
    private SessionManager objSessionManager;
    private ListView lvDriverReviews;
    private MyTextView emptyView;
    /**
     * Replaced by the response's list on success; the adapter reads this field on each call.
     */
    private ArrayList<ReviewBean.ReviewArrayBean> reviewList = new ArrayList<>();
    private DriverReviewAdapter driverReviewAdapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SpaxiApp.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_reviews);
        objUtils = new Utils(this);
        objConstant = SpaxiApp.getApp().getConstant();
        objSessionManager = SpaxiApp.getApp().getSessionManager();
        setToolbar();

        emptyView = (MyTextView) findViewById(R.id.empty);
        lvDriverReviews = (ListView) findViewById(R.id.lvDriverReviews);
        driverReviewAdapter = new DriverReviewAdapter();
        lvDriverReviews.setAdapter(driverReviewAdapter);

        if (objUtils.isNetworkAvailable()) {
            getDriverReviews(true);
        } else {
            objUtils.showInternetSnackBar();
        }
    }

    /**
     * Set layout to toolbar; the title text comes from the layout.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(com.drive.rider.R.id.tool_bar);
        setSupportActionBar(toolbar);
        ImageView imgBack = (ImageView) findViewById(com.drive.rider.R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Fetches this rider's reviews. Status "1" fills the list, or shows the empty text when the
     * list is missing or empty; "3" or "4" go to the session alert; any other status shows the
     * server message. A failed call is retried without the dialog when checkCause accepts it.
     */
    private void getDriverReviews(final boolean isShowDialog) {
        if (isShowDialog)
            objUtils.showGifProgressDialog(DriverReviewsActivity.this, null, getString(R.string.lbl_loadingdata));
        HashMap<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        map.put(objConstant.KEY_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_USER_ID).trim());
        LogUtil.e(TAG + "REQUEST PARAM getDriverReviews" + map.toString());
        ApiHandler.getApiService(this).driverReview(map).enqueue(new Callback<ReviewBean>() {
            @Override
            public void onResponse(Call<ReviewBean> call, Response<ReviewBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response.body() == null)
                        return;
                    LogUtil.e(TAG + "RESPONSE PARAM getDriverReviews" + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {
                        if (response.body().reviewList != null && response.body().reviewList.size() > 0) {
                            reviewList = response.body().reviewList;
                            emptyView.setVisibility(View.GONE);
                            lvDriverReviews.setVisibility(View.VISIBLE);
                            driverReviewAdapter.notifyDataSetChanged();
                        } else {
                            lvDriverReviews.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                        objUtils.setAlertMessage(response.body().getMessage(), DriverReviewsActivity.this, objSessionManager);
                    } else {
                        if (!isFinishing())
                            objUtils.showOk(response.body().getMessage());
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), DriverReviewsActivity.this, objSessionManager);
                }
            }

            @Override
            public void onFailure(Call<ReviewBean> call, Throwable t) {
                LogUtil.e(TAG + "<<getDriverReviews>>" + t.getCause());
                if (objUtils.checkCause(t)) {
                    getDriverReviews(false);
                }
            }
        });
    }

    /**
     * Rows read reviewList by position; getItem and getItemId are not used for selection.
     */
    private class DriverReviewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return reviewList.size();
        }

        @Override
        public Object getItem(int position) {
            return reviewList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_driver_review, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ReviewBean.ReviewArrayBean review = reviewList.get(position);
            holder.tvDriverName.setText(review.getRiderName());
            holder.tvReviewDate.setText(review.getReview_date());
            holder.tvFeedbackReason.setText(review.getFeedbackreason_message());
            holder.tvReasonText.setText(review.getReason_text());
            // Null or empty rating text shows no stars; numeric text is parsed, e.g. "4" shows
            // four stars.
            float rating = 0;
            if (review.getRatting() != null && review.getRatting().length() > 0) {
                rating = Float.parseFloat(review.getRatting());
            }
            holder.rbDriver.setRating(rating);
            // The photo URL is the driver bucket path followed by the file name, as on the
            // invoice; without a file name the placeholder is shown.
            if (review.getRiderImage() != null && review.getRiderImage().length() > 0) {
                String url = getString(R.string.amazon_base_url) + getString(R.string.amazon_driver) + getString(R.string.amazon_profile_bucket_name)
                        + review.getRiderImage();
                Picasso.with(DriverReviewsActivity.this).load(url).placeholder(getResources().getDrawable(R.drawable.driver_img)).into(holder.imgDriver);
            } else {
                holder.imgDriver.setImageResource(R.drawable.driver_img);
            }
            return convertView;
        }

        private class ViewHolder {
            private CircleImageView imgDriver;
            private MyTextView tvDriverName, tvReviewDate, tvFeedbackReason, tvReasonText;
            private RatingBar rbDriver;

            public ViewHolder(View view) {
                imgDriver = (CircleImageView) view.findViewById(R.id.imgDriver);
                tvDriverName = (MyTextView) view.findViewById(R.id.tvDriverName);
                tvReviewDate = (MyTextView) view.findViewById(R.id.tvReviewDate);
                tvFeedbackReason = (MyTextView) view.findViewById(R.id.tvFeedbackReason);
                tvReasonText = (MyTextView) view.findViewById(R.id.tvReasonText);
                rbDriver = (RatingBar) view.findViewById(R.id.rbDriver);
            }
        }
    }
}
