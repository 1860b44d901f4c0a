/*
 * Builds one tab of a three-tab place report screen and posts the combined report. The type from
 * the arguments picks the layout: type 0 shows seek bars plus rating, comment and photo, type 1
 * shows only seek bars, and any other type shows checkboxes. Each instance copies its inputs
 * through getData into static arrays and static comment and rating fields, so whichever instance
 * owns the activity's post listener can read every tab. Posting builds one JSON form field and
 * sends it, with an optional local photo, in a multipart request. A second task then parses the
 * reply and finishes the activity when the status is ok.
 */
package com.ralrotor.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.darsh.multipleimageselect.models.Image;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.ralrotor.R;
import com.ralrotor.activity.ReportActivity;
import com.ralrotor.activity.ReviewPhotoActivity;
import com.ralrotor.api.API;
import com.ralrotor.entities.Report;
import com.ralrotor.logger.SLog;
import com.ralrotor.utils.Constraint;
import com.ralrotor.utils.PrefManager;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the change listener for every seek bar it inflates, so moving a bar updates its thumb,
 * its result label and the shared static data.
 */
public class ReportFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    private static final int PLACE_PICKER_REQUEST = 1;

    private SeekBar[] seekBar;
    private SeekBar[] seekBar2;
    private TextView[] tvReport;
    private TextView[] tvReportResult;
    private CheckBox[] checkBoxes;
    private ImageView imgReport;
    /**
     * Three result labels indexed directly by seek bar progress: 0 disappointed, 1 ok, 2 love. Any
     * progress outside 0 to 2 would index past this array.
     */
    String[] listReportResult;

    /**
     * Static, so all instances share them. Type 0 writes first, type 1 writes second and resets
     * thrid, other types write thrid, and the post handler reads all three. Entries are progress
     * values or 1/0, stored as strings.
     */
    public static String[] first = new String[]{};
    public static String[] second = new String[]{};
    public static String[] thrid = new String[]{};

    int type;
    private LinearLayout reportTop, llComment, llRoot;
    /**
     * Static copy of the comment text, written only by a type 0 instance in getData and read when
     * posting.
     */
    public static String comment;

    EditText edComment;
    /**
     * Static star rating, truncated to an int by getData in a type 0 instance.
     */
    public static int rating;
    /**
     * True when there is no report or the current user created it. It gates the place picker and
     * the tap on an existing image, and it is passed to the photo screen.
     */
    private boolean isYour = false;

    TextView tvPlace, tvPhoto;
    RatingBar RatingBar;
    int ratingBarNum;
    /**
     * Type selects the tab layout, and report, which may be null for a new report, prefills the
     * inputs. Both travel in the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static ReportFragment newInstance(int type, Report report) {
        ReportFragment fragment = new ReportFragment();

        Bundle args = new Bundle();
        args.putSerializable("type", type);
        args.putSerializable("report", report);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_report, container, false);
        // The token from the stored user info is appended to the post URL when the report is sent.
        prefManager = new PrefManager(getActivity());
        token = prefManager.getAllUsetInfor().getToken();
        llRoot = (LinearLayout) v.findViewById(R.id.llRoot);
        reportTop = (LinearLayout) v.findViewById(R.id.llReportTop);
        llComment = (LinearLayout) v.findViewById(R.id.llComment);
        tvPlace = (TextView) v.findViewById(R.id.edPlace);
        edComment = (EditText) v.findViewById(R.id.edComment);
        imgReport = (ImageView) v.findViewById(R.id.img_report);
        imgReport.setVisibility(View.GONE);
        tvPhoto = (TextView) v.findViewById(R.id.tvPhoto);
        RatingBar = (RatingBar) v.findViewById(R.id.RatingBar);
        type = getArguments().getInt("type");
        report = (Report) getArguments().getSerializable("report");

        // Starts with the activity's address. When an existing report is shown, its place name
        // replaces this text further down.
        tvPlace.setText(ReportActivity.address);

        String[] listReport;
        // Types other than 0 hide the top section and the comment block, so only type 0 collects
        // rating, comment and photo.
        if (type == 0) {
            listReport = getActivity().getResources().getStringArray(R.array.arr_report_tab1);
        } else if (type == 1) {
            listReport = getActivity().getResources().getStringArray(R.array.arr_report_tab2);
            reportTop.setVisibility(View.GONE);
            llComment.setVisibility(View.GONE);
        } else {
            listReport = getActivity().getResources().getStringArray(R.array.arr_report_tab3);
            reportTop.setVisibility(View.GONE);
            llComment.setVisibility(View.GONE);
        }

        listReportResult = new String[3];
        listReportResult[0] = getActivity().getString(R.string.report_result_disappoint);
        listReportResult[1] = getActivity().getString(R.string.report_result_ok);
        listReportResult[2] = getActivity().getString(R.string.report_result_love);

        // One inflated row per entry in the chosen string array, so the resource array length sets
        // the number of inputs on this tab.
        View[] view = new View[listReport.length];
        if (type == 0) {
            seekBar = new SeekBar[listReport.length];
            tvReport = new TextView[listReport.length];
            tvReportResult = new TextView[listReport.length];
            for (int i = 0; i < listReport.length; i++) {
                view[i] = LayoutInflater.from(getActivity()).inflate(R.layout.item_seekbar_custome, null);
                llRoot.addView(view[i]);

                // The same tag links a seek bar to its result label
                seekBar[i] = (SeekBar) view[i].findViewById(R.id.seekbar);
                // The listener is attached before any stored progress is restored. Restoring a
                // different value later therefore runs onProgressChanged, which updates the thumb
                // and label and calls getData.
                seekBar[i].setOnSeekBarChangeListener(this);
                seekBar[i].setTag("item" + i);
                tvReport[i] = (TextView) view[i].findViewById(R.id.textReport);
                tvReport[i].setText(listReport[i]);
                tvReportResult[i] = (TextView) view[i].findViewById(R.id.textReportResult);
                // Every label starts at the middle (ok) text until a progress change replaces it.
                tvReportResult[i].setText(listReportResult[1]);
                tvReportResult[i].setTag("item" + i);
            }

        } else if (type == 1) {
            // Type 1 keeps its bars in a separate array, so getData can tell which tab's values it
            // is reading.
            seekBar2 = new SeekBar[listReport.length];
            tvReport = new TextView[listReport.length];
            tvReportResult = new TextView[listReport.length];

            for (int i = 0; i < listReport.length; i++) {
                view[i] = LayoutInflater.from(getActivity()).inflate(R.layout.item_seekbar_custome, null);
                llRoot.addView(view[i]);

                seekBar2[i] = (SeekBar) view[i].findViewById(R.id.seekbar);
                seekBar2[i].setOnSeekBarChangeListener(this);
                seekBar2[i].setTag("item" + i);
                tvReport[i] = (TextView) view[i].findViewById(R.id.textReport);
                tvReport[i].setText(listReport[i]);
                tvReportResult[i] = (TextView) view[i].findViewById(R.id.textReportResult);
                tvReportResult[i].setText(listReportResult[1]);
                tvReportResult[i].setTag("item" + i);
            }
        } else {
            // Checkbox rows have no listener. Their state is read only when getData runs.
            checkBoxes = new CheckBox[listReport.length];
            tvReport = new TextView[listReport.length];
            for (int i = 0; i < listReport.length; i++) {
                view[i] = LayoutInflater.from(getActivity()).inflate(R.layout.item_report_checkbox, null);
                llRoot.addView(view[i]);
                checkBoxes[i] = (CheckBox) view[i].findViewById(R.id.checkBox);
                checkBoxes[i].setChecked(false);
                tvReport[i] = (TextView) view[i].findViewById(R.id.textReport);
                tvReport[i].setText(listReport[i]);
            }

        }

        // A null report means a new report, which the current user may edit. Otherwise, editing is
        // allowed only when the creator id equals the stored user id.
        if (report == null) {
            isYour = true;
        } else {
            if (report.getCreatorId() == prefManager.getAllUsetInfor().getuId()) {
                isYour = true;
            }
        }
        v.findViewById(R.id.llTakeAPicture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ReviewPhotoActivity.class);
                // An existing report with no newly picked photo passes its first image URL.
                // Otherwise the shared IMG path is passed when it is not empty, so a freshly
                // picked photo takes precedence.
                if (report != null && ReviewPhotoActivity.IMG.isEmpty()) {
                    if (report.getImages() != null && report.getImages().size() > 0) {
                        intent.putExtra("photo", report.getImages().get(0));
                    }
                } else {
                    if (ReviewPhotoActivity.IMG != null && !ReviewPhotoActivity.IMG.isEmpty()) {
                        intent.putExtra("photo", ReviewPhotoActivity.IMG);
                    }
                }
                // The photo screen receives the ownership flag and always opens, even for reports
                // the user does not own.
                intent.putExtra("isyour", isYour);
                startActivityForResult(intent, Constraint.GET_PHOTO);
            }
        });
        // The place label, the place icon and the check-in row all open the same picker.
        v.findViewById(R.id.edPlace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickChoosePlace();
            }
        });
        v.findViewById(R.id.imgPlace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickChoosePlace();
            }
        });
        v.findViewById(R.id.llCheckin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickChoosePlace();
            }
        });
        if (report != null) {
            // The stored coordinates go into the activity's static lat and lng, which the post
            // reads. A place picked later overwrites them.
            ReportActivity.lng = report.getLng();
            ReportActivity.lat = report.getLat();
            tvPlace.setText(report.getPlaceName());
            try {
                // If reading the safe point throws, the rating bar falls back to 3 stars.
                RatingBar.setRating(report.getSafePoint());
            } catch (Exception e) {
                RatingBar.setRating(3);
            }

            if (report.getImages() != null && !report.getImages().isEmpty()) {
                imgReport.setVisibility(View.VISIBLE);
                // A remote image is loaded as a 100 by 100 thumbnail. Tapping it reopens the photo
                // screen only for the owner.
                Picasso.with(getActivity()).load(report.getImages().get(0)).resize(100, 100).into(imgReport);
                imgReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isYour) {
                            Intent intent = new Intent(getActivity(), ReviewPhotoActivity.class);
                            if (report != null && report.getImages() != null && report.getImages().size() > 0) {
                                intent.putExtra("photo", report.getImages().get(0));
                            }
                            startActivityForResult(intent, Constraint.GET_PHOTO);
                        }
                    }
                });
            }
            // The comment is skipped when it is empty or holds the literal text null, so the field
            // is not filled with that word.
            if (report.getComment() != null && !report.getComment().isEmpty() && !report.getComment().equalsIgnoreCase("null")) {
                edComment.setText(report.getComment());
            }

            // Local int arrays that shadow the static string arrays. The C list ends with an extra
            // literal 1. Each loop below runs to the widget count, so a tab's string array must
            // not be longer than its list here (5, 11 and 11 entries), or indexing throws.
            int[] first = new int[]{report.getA1(), report.getA2(), report.getA3(), report.getA4(), report.getA5()};
            int[] second = new int[]{report.getB1(), report.getB2(), report.getB3(), report.getB4(), report.getB5(), report.getB6(), report.getB7(), report.getB8(), report.getB9(), report.getB10(), report.getB11()};
            int[] thrid = new int[]{report.getC1(), report.getC2(), report.getC3(), report.getC4(), report.getC5(), report.getC6(), report.getC7(), report.getC8(), report.getC9(), report.getC10(), 1};

            if (type == 0) {
                for (int i = 0; i < seekBar.length; i++) {
                    seekBar[i].setProgress(first[i]);
                }
            } else if (type == 1) {
                for (int i = 0; i < seekBar2.length; i++) {
                    seekBar2[i].setProgress(second[i]);
                }
            } else {
                for (int i = 0; i < checkBoxes.length; i++) {
                    boolean checked;
                    // A checkbox is ticked only when the stored value is exactly 1. Any other
                    // number leaves it clear.
                    checked = thrid[i] == 1 ? true : false;
                    checkBoxes[i].setChecked(checked);
                }
            }

        }
        // Each instance replaces the activity's single post listener. The one whose onCreateView
        // ran last handles the post and reaches the other tabs through the adapter.
        ReportActivity.btnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Calling onResume on each tab runs its getData and refreshes the static arrays
                // from its widgets. A type 1 getData fills thrid with zeros, while a type 2
                // getData fills it from the checkboxes, so whichever runs last decides thrid. Here
                // item 1 runs before item 2.
                ReportThreeTabFragment.adapter.getItem(1).onResume();
                ReportThreeTabFragment.adapter.getItem(2).onResume();
                ReportThreeTabFragment.adapter.getItem(0).onResume();
                if (report != null) {
                    // An existing report keeps its place id. A new one gets a random number from 0
                    // to 9999 as text.
                    placeId = report.getPlaceId();
                } else {
                    placeId = new Random().nextInt(10000) + "";
                }
                getData();
                // Keys are paired with values by position, so value must be filled in exactly this
                // order: place id, name, lat, lng, comment, time, then first, second and thrid,
                // then rating. value.get(i) throws if value holds fewer entries than params.
                String[] params = {"place_id", "place_name", "lat", "lng", "comment", "time",
                        "a1", "a2", "a3", "a4", "a5",
                        "b1", "b2", "b3", "b4", "b5", "b6", "b7", "b8", "b9", "b10", "b11",
                        "c1", "c2", "c3", "c4", "c5", "c6", "c7", "c8", "c9", "c10",
                        "safe_point",
                };
                List<String> value = new ArrayList<String>();
                value.add(placeId);
                // The place name is always read from item 0's label, which is the one the picker
                // result and the stored report update.
                value.add(((ReportFragment) ReportThreeTabFragment.adapter.getItem(0)).tvPlace.getText().toString());
                value.add(ReportActivity.lat + "");
                value.add(ReportActivity.lng + "");
                value.add(comment);
                // The time field is always sent as a dash.
                value.add("-");
                for (int i = 0; i < first.length; i++) {
                    value.add(first[i]);
                }
                for (int i = 0; i < second.length; i++) {
                    value.add(second[i]);
                }

                for (int i = 0; i < thrid.length; i++) {
                    value.add(thrid[i]);
                }
                Log.wtf("Rating bar : ", rating + "");
                value.add(rating + "");
                HashMap<String, String> hashMap = new HashMap<>();
                for (int i = 0; i < params.length; i++) {
                    hashMap.put(params[i], value.get(i));
                }

                // The HashMap does not keep insertion order, but every value is keyed by name, so
                // the JSON stays correct.
                JSONObject parameter = new JSONObject(hashMap);
                SLog.logWtf("REPORT :  ", parameter.toString() + "--");
                HashMap<String, String> pushMaps = new HashMap<>();
                // The whole report goes as one form field named data, holding the JSON text.
                pushMaps.put("data", parameter.toString());
                // Only a value without http in it is sent as a file. A remote image URL is not
                // uploaded again.
                if (ReviewPhotoActivity.IMG != null && !ReviewPhotoActivity.IMG.isEmpty()) {
                    if (!ReviewPhotoActivity.IMG.contains("http")) {
                        pushMaps.put("files[1]", ReviewPhotoActivity.IMG);
                    }
                }
                // The endpoint URL carries the user's token at its end. The task shows its own
                // dialog and hands a successful reply to the parsing task.
                new TaskSignUp(getActivity(), API.POST_NEW_REPORT + token, pushMaps).execute();

            }
        });
        return v;
    }


    /**
     * Opens the place picker only for a new report or the report's owner. Taps from other users do
     * nothing. The chosen place returns through onActivityResult under PLACE_PICKER_REQUEST.
     */
    private void onClickChoosePlace() {

        if (isYour) {
            // The dialog is dismissed right after the picker starts, or when building the intent
            // fails. It only covers building the intent.
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            try {
                progressDialog.setMessage(getString(R.string.loading));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                Intent intent = builder.build(getActivity());
                startActivityForResult(intent, PLACE_PICKER_REQUEST);
                progressDialog.dismiss();
            } catch (GooglePlayServicesRepairableException |
                    GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                // If Play services is missing or needs repair, the picker does not open and a
                // short fail toast is shown.
                Toast.makeText(getActivity(), "fail", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Refreshes the static copies and previews a picked local photo from its file path. URLs
     * containing http are not previewed here; a stored remote image is loaded in onCreateView
     * instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        getData();
        if (ReviewPhotoActivity.IMG != null && !ReviewPhotoActivity.IMG.isEmpty()
                && !ReviewPhotoActivity.IMG.contains("http")) {
            imgReport.setVisibility(View.VISIBLE);
            File f = new File(ReviewPhotoActivity.IMG);
            Picasso.with(getActivity()).load(f).resize(100, 100).into(imgReport);
        } else {
            Log.wtf("IMG", "null");
        }
    }

    /**
     * Saving on pause, and again on stop, keeps the shared arrays current when the user leaves
     * this tab or screen.
     */
    @Override
    public void onPause() {
        getData();
        super.onPause();
    }

    /**
     * Clearing the shared IMG path means the next report screen starts without the previous photo.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ReviewPhotoActivity.IMG = "";
    }

    String filePath;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The photo result only logs the first returned path. The preview in onResume reads
        // ReviewPhotoActivity.IMG instead.
        if (requestCode == Constraint.GET_PHOTO && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<Image> images = data.getParcelableArrayListExtra("images");
                Log.wtf("IMG", images.get(0).path);
            }
        }
        if (requestCode == PLACE_PICKER_REQUEST
                && resultCode == Activity.RESULT_OK) {
            // The user has selected a place.
            final Place place = PlacePicker.getPlace(data, getActivity());

            String.format("Place: %s", place.getName());
            // The picked place's name goes into the label, and its coordinates go into the
            // activity statics that the post sends.
            tvPlace.setText(place.getName());
            ReportActivity.lat = (place.getLatLng().latitude);
            ReportActivity.lng = (place.getLatLng().longitude);

        }
    }

    /**
     * Value 0 shows the disappointed thumb, 1 the normal thumb and any other value the happy
     * thumb. Bounds come from the drawable's own size, so it draws at its intrinsic size. The
     * label whose tag equals the bar's tag, for example both item2, gets listReportResult at index
     * i. The final getData keeps the statics in step with every move.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        Drawable myThumb;
        if (i == 0) {
            myThumb = getResources().getDrawable(R.drawable.thumb_seekbar_disappointed);
            myThumb.setBounds(new Rect(0, 0, myThumb.getIntrinsicWidth(), myThumb.getIntrinsicHeight()));
            seekBar.setThumb(myThumb);
        } else if (i == 1) {
            myThumb = getResources().getDrawable(R.drawable.thumb_seekbar_normal);
            myThumb.setBounds(new Rect(0, 0, myThumb.getIntrinsicWidth(), myThumb.getIntrinsicHeight()));
            seekBar.setThumb(myThumb);
        } else {
            myThumb = getResources().getDrawable(R.drawable.thumb_seekbar_happy);
            myThumb.setBounds(new Rect(0, 0, myThumb.getIntrinsicWidth(), myThumb.getIntrinsicHeight()));
            seekBar.setThumb(myThumb);
        }
        // Only this instance's labels are searched, so tags such as item0 repeated on other tabs
        // do not clash.
        for (TextView tv : tvReportResult) {
            if (tv.getTag().toString().equalsIgnoreCase(seekBar.getTag().toString())) {
                tv.setText(listReportResult[i]);
            }
        }
        getData();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStop() {
        super.onStop();
        getData();
    }

    String token;
    private static final int TRACK_POST = 10101;

    /**
     * Copies this tab's widgets into the shared static fields. Each call allocates fresh arrays,
     * so a tab's values replace its earlier ones entirely. It must run after onCreateView, because
     * it reads the widget arrays.
     */
    public void getData() {
        if (type == 0) {
            Log.wtf("TAG", "data from screen 1");
            first = new String[seekBar.length];
            for (int i = 0; i < seekBar.length; i++) {
                first[i] = seekBar[i].getProgress() + "";
            }
            // The float rating is truncated, so 3.5 stars is stored as 3.
            ratingBarNum = (int) RatingBar.getRating();
            Log.wtf("Ratingbar data : ", ratingBarNum + "");
            rating = ratingBarNum;
            comment = edComment.getText().toString();
        } else if (type == 1) {
            Log.wtf("TAG", "data from screen 2");
            second = new String[seekBar2.length];
            for (int i = 0; i < seekBar2.length; i++) {
                second[i] = seekBar2[i].getProgress() + "";
            }
            // Zeros sized to the checkbox label array mean thrid holds one entry per checkbox,
            // even when no type 2 instance has saved yet.
            String[] listReport = getActivity().getResources().getStringArray(R.array.arr_report_tab3);
            thrid = new String[listReport.length];
            for (int i = 0; i < listReport.length; i++) {
                thrid[i] = "0";
            }
        } else {
            Log.wtf("TAG", "data from screen 3");
            thrid = new String[checkBoxes.length];
            for (int i = 0; i < checkBoxes.length; i++) {
                // A ticked box becomes 1 and an unticked box 0, matching how onCreateView restores
                // them.
                thrid[i] = checkBoxes[i].isChecked() ? "1" : "0";
            }
        }

    }

    /**
     * Sends the multipart post off the main thread and shows a loading dialog around the request.
     * Only a successful response is handed on for parsing.
     */
    class TaskSignUp extends AsyncTask<Void, Void, Void> {
        private final OkHttpClient client = new OkHttpClient();
        ProgressDialog progressDialog;
        Response response = null;
        Activity activity;
        HashMap<String, String> hashParams;
        String url;

        public TaskSignUp(Activity activity, String url, HashMap<String, String> hashParams) {
            this.activity = activity;
            this.hashParams = hashParams;
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // If the dialog cannot be shown, the error is only logged and the post still goes
                // ahead.
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(activity.getResources().getString(R.string.loading));
                progressDialog.show();
            } catch (Exception e) {
                Log.wtf("Report", e.toString());
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            MultipartBuilder patBuider = new MultipartBuilder();
            patBuider.type(MultipartBuilder.FORM);
            SLog.logWtf("REPORT : params ", new JSONObject(hashParams).toString());
            for (Map.Entry<String, String> entry : hashParams.entrySet()) {
                // Every key except files[1] becomes a plain text field. files[1] holds a local
                // path and is sent as that file's bytes.
                if (!entry.getKey().equalsIgnoreCase("files[1]")) {
                    patBuider.addFormDataPart(entry.getKey(), entry.getValue());
                    System.out.printf("1: %s -> %s%n", entry.getKey(), entry.getValue());
                } else {
                    System.out.printf("2 : %s -> %s%n", entry.getKey(), entry.getValue());
                    // The check is case-sensitive: a path ending in photo.png is sent as
                    // image/png, while one ending in photo.PNG or .jpg is sent as image/jpeg.
                    final MediaType MEDIA_TYPE = MediaType.parse(entry.getValue().endsWith("png") ? "image/png" : "image/jpeg");
                    patBuider.addFormDataPart(entry.getKey(), entry.getValue(), RequestBody.create(MEDIA_TYPE, new File(entry.getValue()))).build();
                }
            }
            RequestBody requestBody = patBuider.build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody).addHeader("Content-Type", "form-data")
                    .build();
            try {
                // On an IOException the response stays null, which onPostExecute treats as a
                // failure.
                response = client.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An unsuccessful response has its body closed and the status logged. The response is
            // kept, so onPostExecute still shows fail.
            if (response != null && !response.isSuccessful()) {
                try {
                    // The unread error body is closed, which releases its connection.
                    response.body().close();
                    throw new IOException("Unexpected code " + response);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // On success, a second task reads the body, because reading it can block and must stay
            // off the main thread.
            if (response != null && response.isSuccessful()) {
                new ReturnJsonObjecToActivity(response).execute();
            } else {
                Toast.makeText(getActivity(), "fail", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Reads and parses the reply body in the background, then acts on its status field on the main
     * thread.
     */
    class ReturnJsonObjecToActivity extends AsyncTask<Void, Void, Void> {
        JSONObject obj = null;
        Response response;

        public ReturnJsonObjecToActivity(Response response) {
            this.response = response;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String txtObj = response.body().string();
                obj = new JSONObject(txtObj);
            } catch (Exception e) {
                // Any read or parse error leaves obj null, which later shows the fail toast.
                SLog.logWtf("REPORT Error ", e.toString() + " -- ");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (obj != null) {
                Log.wtf("Report ", obj.toString());
                try {
                    // A status of ok shows a toast, then after 500 ms sets the result with
                    // isUpdate true and finishes the activity. Any other status text is shown as a
                    // toast. A missing status throws a JSONException and shows fail.
                    String txt = obj.getString("status");
                    if (txt.equalsIgnoreCase("ok")) {
                        Toast.makeText(getActivity(), txt, Toast.LENGTH_SHORT).show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("isUpdate", true);
                                getActivity().setResult(Activity.RESULT_OK, returnIntent);
                                getActivity().setResult(Activity.RESULT_OK, returnIntent);
                                getActivity().finish();
                            }
                        }, 500);
                    } else {
                        Toast.makeText(getActivity(), txt, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.wtf("REPORT ", e.toString() + "--");
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "fail", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "fail", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Null for a new report. It is set from the arguments in onCreateView and read by the click
     * listeners and the post handler.
     */
    Report report;
    PrefManager prefManager;
    /**
     * Set on each post, either from the existing report or as a new random value.
     */
    String placeId;
}
