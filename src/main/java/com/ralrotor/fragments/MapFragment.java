/*
 * Shows a Google map centred on the user's GPS fix and lets the user drop a pick marker by long
 * press or place search. The marker's info window offers buttons to create a pin, write a report
 * or request a route from the current position. Pins and reports are fetched from the server by
 * two inner AsyncTasks and toggled on the map, while group member locations come from JsonStore
 * and are drawn with Picasso avatars. Pin, report and pick markers are recorded in markerArrayList
 * and tagged by their snippet, which is how the info window and hideMarkerOnMap tell the kinds
 * apart. Setup runs as location permission, initilizeMap, onMapReady, getGPS; a route reply is
 * turned into selectable polylines by ParserTask, and a button plays a looping emergency beep at
 * full music volume and restores the earlier volume when stopped.
 */
package com.ralrotor.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralberia.chatsdk.activities.ChatSDKLoginActivity;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.GsonBuilder;
import com.ralrotor.R;
import com.ralrotor.activity.ActivityCallEmergency;
import com.ralrotor.activity.GroupActivity;
import com.ralrotor.activity.NotificationActivity;
import com.ralrotor.activity.PinPlaceActivity;
import com.ralrotor.activity.ReportActivity;
import com.ralrotor.activity.ViewFullRouter;
import com.ralrotor.api.API;
import com.ralrotor.entities.CustomeMarker;
import com.ralrotor.entities.Pin;
import com.ralrotor.entities.Report;
import com.ralrotor.entities.group.MemberLocation;
import com.ralrotor.entities.router.Example;
import com.ralrotor.listener.OnInfoWindowElemTouchListener;
import com.ralrotor.listener.PostTaskListener;
import com.ralrotor.logger.SLog;
import com.ralrotor.service.GPS_Tracker;
import com.ralrotor.task.TaskPostGetMemberLocation;
import com.ralrotor.task.TaskPostRawJsonRouterObject;
import com.ralrotor.task.TaskPostToServer;
import com.ralrotor.task.TaskPostToServerFromFragment;
import com.ralrotor.utils.Constraint;
import com.ralrotor.utils.JsonStore;
import com.ralrotor.utils.PolyUtil;
import com.ralrotor.utils.PrefManager;
import com.ralrotor.utils.UtilMethods;
import com.ralrotor.view.MapWrapperLayout;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment used to show google map on screen<br>
 * Creates info window on markers with buttons so user can create a router, a pin or a report
 * <br> Marks all reports and pins on map<br>
 * Marks group member locations on map.
 */
public class MapFragment extends Fragment implements OnMapReadyCallback
        , TaskPostToServer.RespondFromPostTask {

    /**
     * A TAG to display all log in this class
     */
    public static String TAG = "MAPS";
    /**
     * ZOOM map level
     */
    public static int ZOOM_LEVEL = 15;
    /**
     * Buttons inside the marker info window
     */
    private Button infoButtonReport, infoButtonPins, infoButtonRouter;
    /**
     * Touch listeners for
     * {@link MapFragment#infoButtonReport}, {@link MapFragment#infoButtonPins} and
     * {@link MapFragment#infoButtonRouter}
     */
    private OnInfoWindowElemTouchListener infoButtonListenerReport, infoButtonListenerPin, infoButtonListenerRouter;
    /**
     * Info window view with information and buttons
     */
    private ViewGroup infoWindow;
    /**
     * TextView to display marker title
     */
    private TextView infoTitle;

    /**
     * Created in onCreateView; it supplies the token, the language key of route requests and the
     * selected group id used in onResume, so it must exist before any click or resume runs.
     */
    PrefManager prefManager;


    /**
     * Button to start or stop the emergency beep sound
     */
    Button btnPlaySound;
    /**
     * Centres the map on a fresh fix through getGPS, which also reports the position to the server
     * and drops a pick marker there.
     */
    Button btMylocation;
    /**
     * Toggle buttons for pins, reports and member markers; their alpha is their only visible
     * state, 1 while the markers are shown and 0.65 while hidden.
     */
    Button btShowPin;
    Button btShowReport;
    Button btShowNetwork;

    /**
     * Root view kept in a field; before a new inflation the old one is detached from its parent.
     */
    View mView;
    /**
     * Opens the emergency call screen, and clears the drawn route through deleteRouter.
     */
    ImageView btnCallEmergency, btnClearRouter;

    /**
     * True when pins are shown on the map
     */
    boolean isShowPin = false;
    /**
     * True when reports are shown on the map
     */
    boolean isShowReport = false;
    /**
     * True when member markers are not shown, so the next click shows them
     */
    boolean isShowMember = true;
    /**
     * Set from the result of the pin/report screen; when true the button is
     * clicked twice after loading to refresh the markers
     */
    boolean isUpdatePin, isUpdateReport;
    /**
     * MyLocation contain Latitude and longitude
     */
    LatLng myLocation;
    /**
     * True while the beep plays; each click on btnPlaySound flips it before playBeep reads it.
     */
    boolean isPlay = false;
    /**
     * The google map
     */
    GoogleMap googleMap;
    /**
     * Wraps the google map to handle touches on the custom info window
     */
    MapWrapperLayout mapWrapperLayout;
    /**
     * Handler google place search
     */
    EditText edSearch;

    /**
     * Notification item of the menu
     */
    public static MenuItem menuItemNotification;
    /**
     * True while a router request is running, so it is not sent twice
     */
    private boolean isClickRounter = false;

    /**
     * android audio manager handle sound and volume
     */
    AudioManager mAudioManager;
    /**
     * handler media player
     */
    MediaPlayer mediaPlayer;
    /**
     * Request code for google place autocomplete
     */
    int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;
    /**
     * Music stream volume before the beep is played
     */
    int originalVolume;

    /**
     * Address text of the picked location
     */
    String locationText;
    /**
     * Card holding the search field
     */
    CardView cardView;
    /**
     * User token read once in onCreateView and appended to the pin and report list URLs.
     */
    String token;

    /**
     * MarkerArrayList contain infomation marker to custom infomation of Marker
     */
    List<CustomeMarker> markerArrayList = new ArrayList<>();
    /**
     * pin loaded and marker on google map
     */
    List<Pin> pinList;
    /**
     * list Report loaded and marker on google map
     */
    List<Report> reportList;
    /**
     * All polyline router
     */
    public List<Polyline> polineArrays;
    /**
     * Member locations, read again from JsonStore on each click of btShowNetwork.
     */
    List<MemberLocation> memberLocationList;
    /**
     * Markers placed for members, kept so the next click can remove them; the Picasso callbacks
     * add their markers after the loop that started them has ended.
     */
    List<Marker> markerNetworkList = new ArrayList<>();

    /**
     * llRounterInfor is the route panel shown while routes exist; llButtonInfor holds one numbered
     * selector per route.
     */
    LinearLayout llRounterInfor, llButtonInfor;
    /**
     * Shows safe point, distance and summary of the selected route; clicking it opens the full
     * route screen.
     */
    TextView tvRounterInfor;

    /**
     * Receives the reply to updateMyLocation; it only logs when the status field equals ok,
     * ignoring case, and prints the JSONException when the reply has no status.
     */
    PostTaskListener postTaskListener = new PostTaskListener() {
        @Override
        public void onPostTask(int position, JSONObject jsonObject, int TRACK) {
            try {
                if (jsonObject.getString("status").equalsIgnoreCase("ok")) {
                    Log.wtf(TAG, "update location success");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Return instance of new class MapFragment
     *
     * @return MapFragment
     */
    public static MapFragment newInstance() {
        // No arguments bundle is set; all state is built in onCreateView and onMapReady.
        MapFragment fragment = new MapFragment();
        return fragment;
    }


    /**
     * GPS tracker to read the current location
     */
    private GPS_Tracker gps;


    /**
     * Convert dp to px
     *
     * @param context Activity context.
     * @param dp      convert dp to px.
     * @return Int as px
     */
    public static int getPixelsFromDp(Context context, float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating; with density 1.5, 59 dp
        // gives 88.5 + 0.5 = 89.0, so 89 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.wtf(TAG, "MAPS FRAGMENT");


    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player only while it is still playing, and gives back the volume saved
        // before the beep.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // mAudioManager and originalVolume are both set by the btnPlaySound click that started
            // the player, so they are in place whenever this branch runs.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any earlier root is detached from its old parent before a new view is inflated into
        // mView.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null)
                parent.removeView(mView);
        }
        try {
            // On an InflateException the same inflation is tried once more; a second failure
            // propagates out of onCreateView.
            mView = inflater.inflate(R.layout.fragment_map, container, false);
        } catch (InflateException e) {
            Log.wtf(TAG, e.toString());
            mView = inflater.inflate(R.layout.fragment_map, container, false);
        }

        prefManager = new PrefManager(getActivity());
        // The token is read once here and reused by the pin and report loads; updateMyLocation
        // reads it again from the preferences each time.
        token = prefManager.getAllUsetInfor().getToken();
        mapWrapperLayout = (MapWrapperLayout) mView.findViewById(R.id.map_relative_layout);

        // Starts the chain permission, initilizeMap, onMapReady; googleMap stays null until
        // onMapReady runs, which happens after this method returns.
        requestPermissionLocation();
        // Lets onCreateOptionsMenu add the notification, group and chat items.
        setHasOptionsMenu(true);

        btMylocation = (Button) mView.findViewById(R.id.btMylocation);
        btnCallEmergency = (ImageView) mView.findViewById(R.id.btn_call_emergency);
        btShowPin = (Button) mView.findViewById(R.id.btShowPin);
        btShowReport = (Button) mView.findViewById(R.id.btShơwReport);
        btShowNetwork = (Button) mView.findViewById(R.id.btShơwNetWork);
        llRounterInfor = (LinearLayout) mView.findViewById(R.id.llRounterInfor);
        llButtonInfor = (LinearLayout) mView.findViewById(R.id.llButtonRounter);
        tvRounterInfor = (TextView) mView.findViewById(R.id.tvRounterInfor);
        btnClearRouter = (ImageView) mView.findViewById(R.id.btnClearRouter);

        // The route panel stays hidden until ParserTask shows it.
        llRounterInfor.setVisibility(View.GONE);

        // All three toggles start dimmed, matching their hidden state.
        btShowReport.setAlpha(0.65f);
        btShowPin.setAlpha(0.65f);
        btShowNetwork.setAlpha(0.65f);

        cardView = (CardView) mView.findViewById(R.id.card_view);
        edSearch = (EditText) mView.findViewById(R.id.edSearch);

        btnClearRouter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteRouter();
            }
        });
        /**
         * Gotolocation button
         * Read by GPS
         */
        btMylocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getGPS reads a new fix, sends it to the server, moves the camera and places a
                // pick marker there.
                getGPS(googleMap);
            }
        });
        btnCallEmergency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ActivityCallEmergency.class);
                startActivity(intent);
            }
        });


        // Both the card and the field open the autocomplete screen instead of taking typed text;
        // the pick comes back in onActivityResult.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSearchPlace();

            }
        });

        edSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSearchPlace();
            }
        });

        btnPlaySound = (Button) mView.findViewById(R.id.playSound);
        btnPlaySound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The audio manager is fetched on each click and kept in the field for playBeep
                // and onDestroy.
                mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);


                // The volume is saved when the beep starts, before it is raised to the maximum.
                // The stop click in playBeep restores it.
                if (!isPlay)
                    originalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                // Play with full volume
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                // Toggle: the first click starts the beep, the next one stops it.
                if (!isPlay)
                    isPlay = true;
                else
                    isPlay = false;

                // Worked example: with music volume 5 of 15, a start click saves 5 and raises it
                // to 15; the stop click raises it to 15 again, then playBeep(false) sets it back
                // to 5.
                playBeep(isPlay);
            }
        });


        btShowPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Three states: a null pinList starts a load whose onPostExecute draws the pins;
                // shown pins are hidden; hidden pins are redrawn from the cached list with no
                // request.
                if (pinList == null) {
                    isShowPin = true;
                    new TaskLoadAllPin(getActivity(), API.GET_LIST_PIN + token).execute();
                    btShowPin.setAlpha(1);

                } else if (isShowPin) {
                    isShowPin = false;
                    hideMarkerOnMap(Constraint.MARKER_PIN);
                    btShowPin.setAlpha(0.65f);
                    // The static flag records whether markers were last shown, so a later
                    // onCreateView restores them after a one second delay.
                    UtilMethods.IS_LOAD_MAP_MAKER = false;
                } else {
                    isShowPin = true;
                    UtilMethods.IS_LOAD_MAP_MAKER = true;
                    addAllPinToMap(googleMap, pinList);
                    btShowPin.setAlpha(1);
                }

            }
        });

        btShowReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same three states as the pin button, for reports: load when null, hide when
                // shown, redraw the cached list when hidden.
                if (reportList == null) {
                    isShowReport = true;
                    new TaskLoadAllReport(getActivity(), API.GET_LIST_REPORT + token).execute();
                    btShowReport.setAlpha(1);

                } else if (isShowReport) {
                    isShowReport = false;
                    hideMarkerOnMap(Constraint.MARKER_REPORT);
                    btShowReport.setAlpha(0.65f);
                    UtilMethods.IS_LOAD_MAP_MAKER = false;

                } else {
                    isShowReport = true;
                    UtilMethods.IS_LOAD_MAP_MAKER = true;
                    addAllReportToMap(googleMap, reportList);
                    btShowReport.setAlpha(1);
                }

            }
        });

        btShowNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The member list is read from JsonStore on every click, so each show uses what
                // was last stored; without an activity the previous list is kept.
                if (getActivity() != null)
                    memberLocationList = JsonStore.getData(getActivity());
                // isShowMember true means the members are hidden now; a null list also takes the
                // hide branch.
                if (memberLocationList != null && isShowMember) {
                    Log.wtf(TAG, "member name : " + memberLocationList.toString());
                    btShowNetwork.setAlpha(1f);
                    // A fresh list is started; markers from the previous show were removed by the
                    // hide branch.
                    markerNetworkList = new ArrayList<>();
                    for (int i = 0; i < memberLocationList.size(); i++) {
                        // Members without a name get a label from their user id, e.g. "User : 42".
                        String userName;
                        if (memberLocationList.get(i).getName() != null)
                            userName = memberLocationList.get(i).getName();
                        else
                            userName = "User : " + memberLocationList.get(i).getUserId();

                        // An avatar URL is used unless it is null or the text "null", ignoring
                        // case.
                        if (memberLocationList.get(i).getAvatarUrl() != null && !memberLocationList.get(i).getAvatarUrl().equalsIgnoreCase("null")) {

                            final String finalUserName = userName;
                            final int finalI = i;
                            // Picasso loads the avatar at 60 by 60 px asynchronously, and the
                            // Target picks the icon: the avatar on success, the default user icon
                            // on failure; finalI keeps the member index for the callback.
                            Picasso.with(getActivity())
                                    .load(memberLocationList.get(i).getAvatarUrl())
                                    .resize(60, 60)
                                    .into(new Target() {
                                        @Override
                                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                                        }

                                        @Override
                                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                            Log.wtf(TAG, "onBitmapLoaded");
                                            // The bitmap is scaled once more to 60 by 60 px
                                            // without filtering before it becomes the marker icon.
                                            Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, 60, 60, false);
                                            // Snippet "-1" tags member markers; getInfoContents
                                            // hides the pin and report buttons for them, leaving
                                            // only the route button.
                                            Marker marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(memberLocationList.get(finalI).getLat(), memberLocationList.get(finalI).getLng()))
                                                    .title(finalUserName)
                                                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap2))

                                                    .snippet("-1"));
                                            markerNetworkList.add(marker);

                                        }

                                        @Override
                                        public void onBitmapFailed(Drawable errorDrawable) {
                                            Log.wtf(TAG, "onBitmapFailed");
                                            Marker marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(memberLocationList.get(finalI).getLat(), memberLocationList.get(finalI).getLng()))
                                                    .title(finalUserName)
                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_user_map))

                                                    .snippet("-1"));
                                            markerNetworkList.add(marker);

                                        }


                                    });

                        } else {
                            // Members without an avatar get the default user icon at once, inside
                            // the loop.
                            Marker marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(memberLocationList.get(i).getLat(), memberLocationList.get(i).getLng()))
                                    .title(userName)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_user_map))

                                    .snippet("-1"));
                            markerNetworkList.add(marker);
                        }
                    }

                    // The next click takes the hide branch.
                    isShowMember = false;
                } else {
                    btShowNetwork.setAlpha(0.65f);
                    // Every marker added since the last show is removed from the map; the list
                    // itself is kept until the next show replaces it.
                    int size = markerNetworkList.size();

                    for (int i = 0; i < size; i++) {
                        markerNetworkList.get(i).remove();
                    }
                    isShowMember = true;
                }
            }
        });

        // When markers were last shown, they are restored one second after the view is built.
        if (UtilMethods.IS_LOAD_MAP_MAKER) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Setting isShowMember false sends the network click to its hide branch, which
                    // removes any listed member markers and leaves the flag set so the next click
                    // shows them; the report and pin clicks load and draw their lists when those
                    // are still null.
                    isShowMember = false;
                    btShowNetwork.performClick();
                    btShowReport.performClick();
                    btShowPin.performClick();
                }
            }, 1000);

        }

        return mView;
    }

    /**
     * Create an intent builder to search place in google map:<br>
     * the result is handled in onActivityResult
     */
    private void onClickSearchPlace() {
        // Play services errors are caught and nothing is shown; on success the chosen place comes
        // back in onActivityResult under PLACE_AUTOCOMPLETE_REQUEST_CODE.
        try {
            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                            .build(getActivity());
            startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
        } catch (GooglePlayServicesRepairableException e) {
        } catch (GooglePlayServicesNotAvailableException e) {
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_map_fragment, menu);
        // Get the notifications MenuItem
        menuItemNotification = menu.findItem(R.id.action_notification);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent t;
        // Each item opens its own screen; super still runs after the switch, and its result is
        // returned.
        switch (id) {
            case R.id.action_notification:
                t = new Intent(getActivity(), NotificationActivity.class);
                startActivity(t);
                break;
            case R.id.action_group:
                Intent i = new Intent(getActivity(), GroupActivity.class);
                startActivity(i);
                break;
            case R.id.action_chat:
                Intent intent = new Intent(getActivity(), ChatSDKLoginActivity.class);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Creates a badge drawable for the notification MenuItem
     *
     * @param count:  Count inbox notification
     * @param drawId: Drawble background
     */
    private Drawable buildCounterDrawable(int count, int drawId) {

        // Inflated with no parent, so it is measured with unspecified sizes and laid out by hand
        // before it can be drawn to a bitmap.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_notification_count, null);
        view.setBackgroundResource(drawId);
        // A count of zero hides the badge panel and leaves only the background; e.g. count 3 shows
        // "3" at the top right.
        if (count == 0)
            view.findViewById(R.id.counterValuePanel).setVisibility(View.GONE);
        else {
            TextView textView = (TextView) view.findViewById(R.id.count);
            textView.setText("" + count);
            textView.setGravity(Gravity.TOP | Gravity.RIGHT);
        }

        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // The drawing cache is enabled just long enough to copy its bitmap; the copy stays usable
        // after the cache is turned off.
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        return new BitmapDrawable(getResources(), bitmap);
    }


    /**
     * Call request permission after check permission have ben garance<br>
     * Move to {@link MapFragment#initilizeMap()}
     */
    private void requestPermissionLocation() {

        try {
            // With permission already granted the map is set up at once; otherwise setup waits for
            // onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        Constraint.PERMISSION_LOCATION);

            } else {
                initilizeMap();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds the map fragment and requests the map; {@link MapFragment#onMapReady(GoogleMap)} is called when it is ready
     */
    private void initilizeMap() {
        // Each call adds a new SupportMapFragment into R.id.map; commit is asynchronous, and
        // getMapAsync calls back only once the map is ready.
        FragmentManager manager = getFragmentManager();

        FragmentTransaction transaction = manager.beginTransaction();
        SupportMapFragment fragment = new SupportMapFragment();
        transaction.add(R.id.map, fragment);
        transaction.commit();
        // onMapReady receives the map and finishes all map setup.
        fragment.getMapAsync(this);

    }


    @Override
    public void onMapReady(final GoogleMap map) {
        // The activity may be gone by the time the map is ready; nothing is set up then.
        if (getActivity() == null)
            return;
        googleMap = map;
        // The built-in my-location button is turned off; btMylocation does that job through
        // getGPS.
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Without fine or coarse location permission the method returns here, so the info window,
        // the long press handler and the first GPS fix are not set up.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        googleMap.setMyLocationEnabled(true);

        // The wrapper receives the map and 59 dp converted to pixels with getPixelsFromDp.
        mapWrapperLayout.init(map, MapFragment.getPixelsFromDp(getActivity(), 59));

        /**
         * Single info window view reused for every marker
         */
        infoWindow = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.infor_windown_map, null);

        mapWrapperLayout.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
        infoWindow.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));
        infoTitle = (TextView) infoWindow.findViewById(R.id.title);
        infoButtonPins = (Button) infoWindow.findViewById(R.id.btn_pint);
        infoButtonReport = (Button) infoWindow.findViewById(R.id.btn_report);
        infoButtonRouter = (Button) infoWindow.findViewById(R.id.btn_router);


        // Each listener is bound to one info window button and two drawables; onClickConfirmed
        // receives the marker set in getInfoContents.
        infoButtonListenerPin = new OnInfoWindowElemTouchListener(infoButtonPins,
                getResources().getDrawable(R.drawable.ic_pint_marker),
                getResources().getDrawable(R.drawable.ic_pint_marker)) {
            @Override
            protected void onClickConfirmed(View v, Marker marker) {
                // The address title and position always go to the pin screen, so a new pin can be
                // made at any marker.
                Intent i = new Intent(getActivity(), PinPlaceActivity.class);
                i.putExtra("address", marker.getTitle());
                i.putExtra("lat", marker.getPosition().latitude);
                i.putExtra("lng", marker.getPosition().longitude);
                // Only markers tagged as pins carry an existing Pin, found by comparing markers in
                // markerArrayList; with several matches the last one wins.
                if (marker.getSnippet().equalsIgnoreCase(Constraint.MARKER_PIN)) {
                    Log.wtf(TAG, "pin ");
                    for (int t = 0; t < markerArrayList.size(); t++) {
                        if (markerArrayList.get(t).getMarker().equals(marker)) {
                            Log.wtf(TAG, "pin " + markerArrayList.get(t).getPin() + " -- " + " ha");
                            i.putExtra("pin", markerArrayList.get(t).getPin());
                        }
                    }
                } else {
                    Log.wtf(TAG, "pin :  oh nooooooooooo ");
                }
                // onActivityResult reloads the pins when this screen returns RESULT_OK;
                // overridePendingTransition(0, 0) turns off the transition animation.
                startActivityForResult(i, Constraint.PIN);
                getActivity().overridePendingTransition(0, 0);
            }
        };

        infoButtonListenerReport = new OnInfoWindowElemTouchListener(infoButtonReport,
                getResources().getDrawable(R.drawable.img_report_write),
                getResources().getDrawable(R.drawable.img_report_write)) {
            @Override
            protected void onClickConfirmed(View v, Marker marker) {
                Intent i = new Intent(getActivity(), ReportActivity.class);
                i.putExtra("address", marker.getTitle());
                i.putExtra("lat", marker.getPosition().latitude);
                i.putExtra("lng", marker.getPosition().longitude);
                // Same flow as the pin button, for reports: an existing Report is attached only
                // for report markers, and REPORT is the request code onActivityResult checks.
                if (marker.getSnippet().equalsIgnoreCase(Constraint.MARKER_REPORT)) {
                    Log.wtf(TAG, "report ");
                    for (int t = 0; t < markerArrayList.size(); t++) {
                        if (markerArrayList.get(t).getMarker().equals(marker)) {

                            i.putExtra("report", markerArrayList.get(t).getReport());
                        }
                    }
                } else {
                    Log.wtf(TAG, "pin :  oh nooooooooooo ");
                }

                startActivityForResult(i, Constraint.REPORT);

                getActivity().overridePendingTransition(0, 0);

            }
        };


        infoButtonListenerRouter = new OnInfoWindowElemTouchListener(infoButtonRouter,
                getResources().getDrawable(R.drawable.ic_router_map),
                getResources().getDrawable(R.drawable.ic_router_map)) {

            @Override
            protected void onClickConfirmed(View v, Marker marker) {
                // isClickRounter blocks a second request until ParserTask finishes decoding the
                // first.
                if (!isClickRounter) {
                    // Any drawn route is cleared before a new one is requested.
                    deleteRouter();
                    // The start is the last position stored by getGPS, and the end is the marker
                    // that owns the info window. Without a fix there is no start, so the location
                    // settings are offered as getGPS does.
                    if (myLocation == null) {
                        gps.showSettingsAlert();
                        return;
                    }
                    LatLng mLoca = myLocation;
                    LatLng mEndLoca = marker.getPosition();
                    // The body is built as text; e.g. start 10.5,106.7 and end 10.6,106.8 give
                    // start lat 10.5 lng 106.7, end lat 10.6 lng 106.8, plus lang set to the
                    // stored language key.
                    String json = "{\n" +
                            "  \"start\": {\n" +
                            "    \"lat\": " + mLoca.latitude + ",\n" +
                            "    \"lng\": " + mLoca.longitude + "\n" +
                            "  },\n" +
                            "  \"end\": {\n" +
                            "    \"lat\": " + mEndLoca.latitude + ",\n" +
                            "    \"lng\": " + mEndLoca.longitude + "\n" +
                            "  },\n" +
                            "  \"lang\": \"" + prefManager.getKeyLanguage() + "\"\n" +
                            "}";
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    isClickRounter = true;
                    // This local listener runs once the route request reports back and starts
                    // ParserTask, which reads the routes from TaskPostRawJsonRouterObject.example.
                    PostTaskListener postTaskListener = new PostTaskListener() {
                        @Override
                        public void onPostTask(int position, JSONObject jsonObject, int TRACK) {
                            new ParserTask().execute();
                        }
                    };
                    new TaskPostRawJsonRouterObject(getActivity(), postTaskListener, API.GET_ROUNTER, obj, 11001).execute();

                }


            }
        };

        // The buttons sit in an info window drawn by the map, so their actions go through these
        // touch listeners together with the wrapper layout.
        infoButtonPins.setOnTouchListener(infoButtonListenerPin);
        infoButtonReport.setOnTouchListener(infoButtonListenerReport);
        infoButtonRouter.setOnTouchListener(infoButtonListenerRouter);

        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the default window frame and asks getInfoContents for the
                // content.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // One view serves every marker; its title and each listener's marker are reset
                // every time a window opens.
                infoTitle.setText(marker.getTitle());

                infoButtonListenerPin.setMarker(marker);
                infoButtonListenerReport.setMarker(marker);
                infoButtonListenerRouter.setMarker(marker);
                // Member markers, snippet "-1", show only the route button; every other marker
                // shows all three.
                if (marker.getSnippet().equalsIgnoreCase("-1")) {
                    infoButtonPins.setVisibility(View.GONE);
                    infoButtonReport.setVisibility(View.GONE);
                } else {
                    infoButtonPins.setVisibility(View.VISIBLE);
                    infoButtonReport.setVisibility(View.VISIBLE);
                }
                // We must call this to set the current marker and infoWindow references
                // to the MapWrapperLayout
                mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);
                return infoWindow;
            }
        });

        map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // A long press drops a pick marker with its address and clears any route, as a
                // place search does.
                createAnMakerAndWindown(map, latLng);
                deleteRouter();
            }
        });
        // The first fix centres the map and places the pick marker there.
        getGPS(map);

    }

    private void deleteRouter() {
        // Does nothing before the view is built; otherwise hides the route panel, removes the
        // numbered selectors and every drawn polyline, leaving polineArrays empty but not null.
        if (llButtonInfor != null) {
            llRounterInfor.setVisibility(View.GONE);
            if (llButtonInfor.getChildCount() > 0)
                llButtonInfor.removeAllViews();
            if (polineArrays != null) {
                for (Polyline item :
                        polineArrays) {
                    item.remove();
                }
                polineArrays.clear();
            }
        }
    }

    private void createAnMakerAndWindown(GoogleMap map, LatLng place) {

        //Checker sure that only one marker is display for click at screen
        int check = -1;
        // Any earlier pick marker leaves the map; since each call clears the previous one there is
        // at most one, and the index of the last match is removed from markerArrayList.
        if (!markerArrayList.isEmpty()) {
            for (int i = 0; i < markerArrayList.size(); i++) {
                if (markerArrayList.get(i).getMarker().getSnippet().equalsIgnoreCase(Constraint.MARKER_PICK)) {
                    markerArrayList.get(i).getMarker().remove();
                    check = i;
                }
            }
            if (check >= 0)
                markerArrayList.remove(check);
        }


        //Get addressName from lat and long
        Geocoder gc = new Geocoder(getActivity());
        List<Address> addresses;
        try {
            // Geocoder runs on the calling thread and asks for one result; when none comes back or
            // it throws IOException, no marker is added.
            addresses = gc.getFromLocation(place.latitude, place.longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                Address add = addresses.get(0);
                String address = add.getAddressLine(0);
                String state = add.getAdminArea();
                String conutry = add.getCountryName();
                locationText = address + ", " + state + ", " + conutry;
                // Missing parts read as "null,", which is stripped; e.g. "12 Main St, null, X"
                // becomes "12 Main St,  X", while a null country stays as a trailing "null".
                locationText = locationText.replace("null,", "");

                Marker marker = map.addMarker(new MarkerOptions().title(locationText)
                        .snippet(Constraint.MARKER_PICK)

                        .position(place));
                // The window opens at once so its buttons are ready; the Pin and Report slots of
                // this CustomeMarker stay null.
                marker.showInfoWindow();
                markerArrayList.add(new CustomeMarker(marker, null, null));
            }
        } catch (IOException e) {
            SLog.logWtf(TAG, "can't load location");
        }
    }

    private void addAllPinToMap(GoogleMap map, List<Pin> list) {

        // Pin markers already on the map are removed first, so each pin is shown once.
        hideMarkerOnMap(Constraint.MARKER_PIN);
        // Markers are added only while the map exists; with a null map the list is walked but
        // nothing is drawn or recorded.
        for (int i = 0; i < list.size(); i++) {
            Marker marker = null;
            if (map != null) {
                marker = map.addMarker(new MarkerOptions()
                        .title(list.get(i).getName())
                        .snippet(Constraint.MARKER_PIN)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_pined))
                        .position(new LatLng(list.get(i).getLat(), list.get(i).getLng())));
                // markerArrayList links each marker back to its Pin so the pin button can pass it
                // to PinPlaceActivity.
                markerArrayList.add(new CustomeMarker(marker, list.get(i), null));
            }


        }
        Log.wtf(TAG, "addAllPinToMap :  marker size : " + markerArrayList.size());

    }

    private void addAllReportToMap(GoogleMap map, List<Report> list) {

        // Report markers already on the map are removed first, so each report is shown once.
        hideMarkerOnMap(Constraint.MARKER_REPORT);
        for (int i = 0; i < list.size(); i++) {
            Marker marker = null;
            BitmapDescriptor descriptor = null;
            // Icon by safe point: below 2 the bad icon, 2 or 3 the normal one, 4 and above the
            // happy one; e.g. 3, the default for a report without a score, gets the normal icon.
            if (list.get(i).getSafePoint() < 2) {
                descriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_bad);
            } else if (list.get(i).getSafePoint() < 4) {
                descriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_report_normal);
            } else {
                descriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_report_happy);
            }

            if (map != null) {
                marker = map.addMarker(new MarkerOptions()
                        .title(list.get(i).getPlaceName())
                        .snippet(Constraint.MARKER_REPORT)
                        .icon(descriptor)
                        .position(new LatLng(list.get(i).getLat(), list.get(i).getLng())));
                // The Report is stored with its marker so the report button can pass it on.
                markerArrayList.add(new CustomeMarker(marker, null, list.get(i)));
            }

        }

    }


    private void hideMarkerOnMap(String track) {
        // Removes from the map and from markerArrayList every marker whose snippet equals track,
        // ignoring case.
        List<Integer> listTemp = new ArrayList<>();
        int size = markerArrayList.size();
        for (int i = 0; i < size; i++) {

            Marker marker = markerArrayList.get(i).getMarker();
            if (marker.getSnippet().equalsIgnoreCase(track)) {
                markerArrayList.get(i).getMarker().remove();
                listTemp.add(i);
            }

        }

        // Remove from the end so the stored indexes stay valid
        for (int i = listTemp.size() - 1; i >= 0; i--) {
            // The int cast selects removal by index rather than by equal element; e.g. matches at
            // 1 and 3 are removed as 3 then 1.
            markerArrayList.remove((int) listTemp.get(i));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.d(TAG, "Permission callback called-------");
        switch (requestCode) {
            case Constraint.PERMISSION_LOCATION: {
                // Fine location starts as granted and is overwritten by the real result; an empty
                // grantResults, as when the request is interrupted, changes nothing.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for ACCESS_FINE_LOCATION
                    if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // All Permissions Granted
                        Log.d(TAG, "LOCATION services permission granted");
                        // Setup is posted to the main thread's queue instead of running inside the
                        // callback.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                initilizeMap();
                            }
                        });

                    } else {
                        Log.d(TAG, "Some permissions are not granted ask again ");
                        // Permission is denied, show the dialog and ask again
                        showDialogOK(getString(R.string.loading),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only OK asks again; Cancel shares this listener but
                                        // matches no case, so the map stays unset.
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                requestPermissionLocation();
                                                break;

                                        }
                                    }
                                });
                        break;
                    }
                }

                break;
            }
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by its which argument.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    private void getGPS(GoogleMap map) {
        // A new tracker is made on each call and kept in gps, which the route button uses for its
        // settings alert.
        gps = new GPS_Tracker(getActivity());

        // check if GPS enabled
        if (gps.canGetLocation()) {

            // The fix becomes myLocation, the start of later route requests, and is sent to the
            // server before the map is touched, even when map is null.
            Double mLat = gps.getLatitude();
            Double mLon = gps.getLongitude();
            Log.wtf("LOCATION", "Your Location is - \nLat: "
                    + mLat + "\nLong: " + mLon);


            LatLng latLng = new LatLng(mLat, mLon);
            myLocation = latLng;
            updateMyLocation();

            CameraUpdate center = CameraUpdateFactory
                    .newLatLngZoom(latLng, ZOOM_LEVEL);
            if (map != null) {

                // moveCamera jumps without animation to zoom ZOOM_LEVEL, 15.
                map.moveCamera(center);

                createAnMakerAndWindown(map, latLng);
            }

            // A second lookup stores the country name in the static Constraint.COUNTRY; on
            // IOException the earlier value remains.
            Geocoder gc = new Geocoder(getActivity());
            List<Address> addresses;
            try {
                addresses = gc.getFromLocation(latLng.latitude, latLng.longitude, 1);
                if (addresses != null && addresses.size() > 0) {
                    Address add = addresses.get(0);
                    String conutry = add.getCountryName();
                    Constraint.COUNTRY = conutry;


                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shown lists are fetched again each time the fragment resumes, e.g. after returning from
        // another screen.
        if (isShowPin)
            new TaskLoadAllPin(getActivity(), API.GET_LIST_PIN + token).execute();
        if (isShowReport)
            new TaskLoadAllReport(getActivity(), API.GET_LIST_REPORT + token).execute();

        // When group data is stored, member locations of the selected group are requested; the
        // member markers on the map are not redrawn here.
        if (JsonStore.getData(getActivity()) != null) {
            Log.wtf(TAG, "Json Group : " + JsonStore.getData(getActivity()).toString());
            int selectedGroupId = prefManager.getSelectedGroupId();
            new TaskPostGetMemberLocation(getActivity(), selectedGroupId).execute();

        } else {
            Log.wtf(TAG, "Json Group : null");
        }

    }


    private void updateMyLocation() {
        // Sends myLocation as lat and lng text values to the update URL with a freshly read token;
        // the reply goes to postTaskListener, and getGPS sets myLocation just before calling this.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("lat", myLocation.latitude + "");
        hashMap.put("lng", myLocation.longitude + "");
        String url = API.POST_UPDATE_LOCATION + prefManager.getAllUsetInfor().getToken();
        new TaskPostToServerFromFragment(-1, getActivity(), postTaskListener,
                url, hashMap, 1001, false)
                .execute();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three request codes share this method: the place search, PIN and REPORT.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                // The picked place is handled like a long press: camera moved, pick marker placed,
                // route cleared.
                Place place = PlaceAutocomplete.getPlace(getActivity(), data);


                Log.i(TAG, "Place: " + place.getName());
                LatLng latLng = place.getLatLng();
                Log.i(TAG, "Place: " + place.getName() + " - " + latLng.latitude + "," + latLng.longitude);
                CameraUpdate center = CameraUpdateFactory
                        .newLatLngZoom(latLng, ZOOM_LEVEL);
                googleMap.moveCamera(center);

                createAnMakerAndWindown(googleMap, latLng);
                deleteRouter();


            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                com.google.android.gms.common.api.Status status = PlaceAutocomplete.getStatus(getActivity(), data);
                Log.i(TAG, status.getStatusMessage());
            }
        }

        // When the pin screen returns OK, pins are marked shown and reloaded; the isUpdate extra
        // makes the load end with a hide-and-show cycle.
        if (requestCode == Constraint.PIN && resultCode == Activity.RESULT_OK) {
            isShowPin = true;
            btShowPin.setAlpha(1);
            isUpdatePin = data.getBooleanExtra("isUpdate", false);
            new TaskLoadAllPin(getActivity(), API.GET_LIST_PIN + token).execute();

        }
        // Same as the pin result, for reports and the REPORT request code.
        if (requestCode == Constraint.REPORT && resultCode == Activity.RESULT_OK) {
            isShowReport = true;
            btShowReport.setAlpha(1);
            isUpdateReport = data.getBooleanExtra("isUpdate", false);
            new TaskLoadAllReport(getActivity(), API.GET_LIST_REPORT + token).execute();


        }

    }

    public void playBeep(boolean isPlay) {


        // True builds a new looping player on the emer.mp3 asset and dims the button; false
        // restores the saved volume and, when a player exists, stops and releases it.
        if (isPlay) {
            try {
                btnPlaySound.setAlpha(0.65f);
                mediaPlayer = new MediaPlayer();
                AssetFileDescriptor descriptor = getActivity().getAssets().openFd("sound/emer.mp3");
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                // The descriptor can be closed once setDataSource has taken it.
                descriptor.close();

                mediaPlayer.prepare();
                mediaPlayer.setVolume(1f, 1f);
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
                // With looping on, this listener does not fire while the beep keeps looping.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mAudioManager.setStreamVolume(
                                AudioManager.STREAM_MUSIC, originalVolume, 0);
                    }
                });
            } catch (Exception e1) {
            }
        } else {

            // The volume saved when the beep started comes back.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
            // The button brightens again only when a player existed to stop.
            if (mediaPlayer != null) {
                btnPlaySound.setAlpha(1f);
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    @Override
    public void respondFromTask(JSONObject response, int TRACK) {
        Example example = null;
        try {
            // Parses the routes array of a task response into an Example with Gson; a missing
            // routes array is printed.
            JSONArray rounter = response.getJSONArray("routes");
            example = new GsonBuilder().create().fromJson(rounter.toString(), Example.class);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * Builds the polylines of the loaded routes and shows them with a selector per route
     */
    class ParserTask extends AsyncTask<Void, Void, Void> {
        /**
         * One PolylineOptions per route, indexed like the routes in the Example.
         */
        PolylineOptions[] lineOptions;

        @Override
        protected void onPreExecute() {
            // The route panel is shown before decoding starts; onPostExecute hides it again when
            // no route came back.
            llRounterInfor.setVisibility(View.VISIBLE);
            // The array length comes from the route count, so doInBackground and onPostExecute
            // work over the same Example.
            lineOptions = new PolylineOptions[TaskPostRawJsonRouterObject.example.getRoutes().size()];


            // A new empty list replaces polineArrays; lines from an earlier route were removed by
            // deleteRouter before the request was sent.
            polineArrays = new ArrayList<>();
            if (polineArrays != null && !polineArrays.isEmpty()) {

                for (Polyline item :
                        polineArrays) {
                    item.remove();
                }
                polineArrays.clear();
            }
            super.onPreExecute();


        }

        @Override
        protected void onPostExecute(Void aVoid) {
            final TextView[] viewCount = new TextView[lineOptions.length];
            for (int i = 0; i < lineOptions.length; i++) {

                // Each route gets a numbered TextView, "1" for the first.
                viewCount[i] = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_textview_count, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Every selector after the first gets a 30 px left margin; the first keeps the
                // inflated layout's params.
                params.setMargins(30, 0, 0, 0);
                if (i != 0) {
                    viewCount[i].setLayoutParams(params);
                }
                viewCount[i].setText("" + (i + 1));
                llButtonInfor.addView(viewCount[i]);

                final int finalI = i;

                viewCount[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setonClickView(viewCount, finalI);
                    }
                });

            }
            // The first route is selected and drawn by default. With no route the panel is hidden
            // again.
            if (lineOptions.length > 0)
                setonClickView(viewCount, 0);
            else
                llRounterInfor.setVisibility(View.GONE);
        }

        private void setonClickView(TextView[] viewCount, int finalI) {
            Example mex = TaskPostRawJsonRouterObject.example;
            // Resets all selectors to grey, removes the drawn polyline and draws only the chosen
            // route, so one route is on the map at a time.
            for (int i = 0; i < viewCount.length; i++) {
                viewCount[i].setBackgroundColor(getActivity().getResources().getColor(R.color.background_ccc));
                viewCount[i].setTextColor(getActivity().getResources().getColor(R.color.white));
            }
            if (polineArrays != null && !polineArrays.isEmpty()) {

                for (Polyline item :
                        polineArrays) {
                    item.remove();
                }
                polineArrays.clear();
            }

            viewCount[finalI].setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimary));
            viewCount[finalI].setTextColor(getActivity().getResources().getColor(R.color.white));
            // polineArrays is non-null here because onPreExecute created it.
            polineArrays.add(googleMap.addPolyline(lineOptions[finalI]));
            // A missing safe point shows as "0.0"; the text puts safe point and distance on the
            // first line and the summary on the second.
            String danger = mex.getRoutes().get(finalI).getSafePoint() != null ? (mex.getRoutes().get(finalI).getSafePoint() + "") : "0.0";
            String messgae = getString(R.string.router_safe_point) + " : " + danger + ", "
                    + getString(R.string.router_distance) + " : " + mex.getRoutes().get(finalI).getDistance() + "\n"
                    + getString(R.string.router_summary) + " :" + mex.getRoutes().get(finalI).getSummary();

            tvRounterInfor.setText(messgae);
            tvRounterInfor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getActivity(), ViewFullRouter.class);
                    // ViewFullRouter receives only the selected route index, under "select".
                    i.putExtra("select", finalI);
                    startActivity(i);
                }
            });
        }

        @Override
        protected Void doInBackground(Void... jsonData) {

            List<LatLng> list;
            // Runs off the main thread and reads the shared Example stored on
            // TaskPostRawJsonRouterObject.
            Example mex = TaskPostRawJsonRouterObject.example;

            // Traversing through all the routes
            for (int i = 0; i < mex.getRoutes().size(); i++) {

                Log.wtf(TAG, mex.getRoutes().get(i).getSteps().toString());
                // Each route gets a 5 px wide blue geodesic line before its points are added.
                lineOptions[i] = new PolylineOptions();
                lineOptions[i].width(5)
                        .color(Color.BLUE)

                        .geodesic(true);

            }

            // Traversing through all the routes
            for (int i = 0; i < mex.getRoutes().size(); i++) {
                int size = mex.getRoutes().get(i).getSteps().size();
                Log.wtf("STEP " + i, size + " -- ");
                // Traversing through all the steps of 1 route
                for (int t = 0; t < size; t++) {
                    // Each step holds an encoded polyline; PolyUtil.decode turns it into points
                    // appended in order, so one line follows all steps of its route.
                    String pointS = mex.getRoutes().get(i).getSteps().get(t).getPolyline().getPoints();
                    Log.wtf(TAG, "point : " + pointS);
                    list = PolyUtil.decode(pointS);

                    // Traversing all points
                    for (int l = 0; l < list.size(); l++) {
                        lineOptions[i].add(list.get(l));


                    }


                }


            }
            // Clearing the flag here lets the route button send a new request once decoding is
            // done, before the line is drawn.
            isClickRounter = false;
            return null;
        }
    }

    /**
     * Load all report from server and show it on map
     */
    class TaskLoadAllReport extends AsyncTask<Void, Void, Void> {
        String url;
        Activity activity;
        /**
         * Reports parsed in the background; they become reportList in onPostExecute.
         */
        List<Report> loaded = new ArrayList<>();

        public TaskLoadAllReport(Activity activity, String url) {
            this.url = url;
            this.activity = activity;
            // The list is replaced as soon as the task is built, so the button no longer sees null
            // and the next click toggles instead of reloading. Parsed reports go to the task's own
            // list, which replaces it on the main thread when the load is done.
            reportList = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A blocking OkHttp GET on the background thread; on a network failure no reports are
            // parsed, yet onPostExecute still replaces reportList with the empty list and clears
            // the report markers.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response responses = null;
            try {
                responses = client.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (responses == null)
                return null;
            try {
                String jsonData = responses.body().string();
                // The body must be a JSON array of report objects; any other body is logged and
                // yields no reports.
                JSONArray jsonArray = new JSONArray(jsonData);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    // Each object is parsed on its own, so one bad entry is skipped without losing
                    // the rest.
                    convertToreport(object);
                }


            } catch (IOException e) {
                e.printStackTrace();
                Log.wtf(TAG, e.toString() + " -- ");
            } catch (JSONException e) {
                e.printStackTrace();
                Log.wtf(TAG, e.toString() + " -- ");
            }
            return null;
        }

        private void convertToreport(JSONObject o) {
            // lat and lng start at 0 before the JSON values are read.
            double lat = 0;
            double lng = 0;

            try {

                if (o.get("lat") != null)
                    lat = o.getDouble("lat");
                if (o.get("lng") != null)
                    lng = o.getDouble("lng");

                // a1 to c10 are read as integers and passed to Report in the same order; a missing
                // or non-numeric one makes the whole report skipped.
                int a1 = o.getInt("a1");
                int a2 = o.getInt("a2");
                int a3 = o.getInt("a3");
                int a4 = o.getInt("a4");
                int a5 = o.getInt("a5");

                int b1 = o.getInt("b1");
                int b2 = o.getInt("b2");
                int b3 = o.getInt("b3");
                int b4 = o.getInt("b4");
                int b5 = o.getInt("b5");
                int b6 = o.getInt("b6");
                int b7 = o.getInt("b7");
                int b8 = o.getInt("b8");
                int b9 = o.getInt("b9");
                int b10 = o.getInt("b10");
                int b11 = o.getInt("b11");

                int c1 = o.getInt("c1");
                int c2 = o.getInt("c2");
                int c3 = o.getInt("c3");
                int c4 = o.getInt("c4");
                int c5 = o.getInt("c5");
                int c6 = o.getInt("c6");
                int c7 = o.getInt("c7");
                int c8 = o.getInt("c8");
                int c9 = o.getInt("c9");
                int c10 = o.getInt("c10");

                int r_id = o.getInt("r_id");
                int creator_id = o.getInt("creator_id");
                int safe_point = 3;
                // safe_point keeps its default of 3 when it holds JSON null, whose text is "null".
                if (o.get("safe_point") != null && !o.get("safe_point").toString().equalsIgnoreCase("null"))
                    safe_point = o.getInt("safe_point");


                String place_name = o.getString("place_name");
                String address = o.getString("address");
                String place_id = o.getString("place_id");
                String comment = o.getString("comment");
                String timestamp = o.getString("timestamp");

                String time = o.getString("time");
                // Each image entry is kept as its text.
                JSONArray img = o.getJSONArray("images");
                List<String> listImage = new ArrayList<>();
                for (int i = 0; i < img.length(); i++) {

                    listImage.add(img.get(i).toString());
                }

                Report report = new Report(
                        place_name, address, place_id,
                        a1, a2, a3, a4, a5,
                        b1, b2, b3, b4, b5,
                        b6, b7, b8, b9, b10,
                        b11, c1, c2, c3, c4,
                        c5, c6, c7, c8, c9,
                        c10,
                        comment, timestamp, r_id,
                        lat, lng, time,
                        creator_id, safe_point, listImage, "10");
                // Only fully parsed reports reach the list.
                loaded.add(report);
            } catch (Exception e) {
                Log.wtf(TAG, "Can't parse report " + e.toString());
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The swap happens on the main thread, and addAllReportToMap first removes report
            // markers, so a reload replaces rather than doubles them.
            reportList = loaded;
            if (reportList != null) {
                addAllReportToMap(googleMap, reportList);
                super.onPostExecute(aVoid);
            }


            // Two clicks 300 ms later run the hide branch and then the show branch, redrawing the
            // reports and leaving isShowReport true.
            if (isUpdateReport) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btShowReport.performClick();
                        btShowReport.performClick();
                    }
                }, 300);

            }


        }
    }

    /**
     * Load all pin from server and show it on map
     */
    class TaskLoadAllPin extends AsyncTask<Void, Void, Void> {
        String url;
        Activity activity;
        /**
         * Pins parsed in the background; they become pinList in onPostExecute.
         */
        List<Pin> loaded = new ArrayList<>();

        public TaskLoadAllPin(Activity activity, String url) {
            this.url = url;
            this.activity = activity;
            // As in TaskLoadAllReport, pinList is replaced at once so the pin button toggles
            // instead of reloading while the request runs.
            pinList = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response responses = null;
            try {
                // Same blocking GET and failure handling as the report task.
                responses = client.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (responses == null)
                return null;
            try {
                String jsonData = responses.body().string();
                JSONArray jsonArray = new JSONArray(jsonData);

                Log.wtf(TAG, jsonArray.toString() + " -- ");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Log.wtf(TAG, object.toString());
                    convertToPin(object);
                }


            } catch (IOException e) {
                e.printStackTrace();
                Log.wtf(TAG, e.toString() + " -- ");
            } catch (JSONException e) {
                e.printStackTrace();
                Log.wtf(TAG, e.toString() + " -- ");
            }
            return null;
        }

        private void convertToPin(JSONObject o) {


            try {
                // Unlike reports, lat and lng are required here; a pin without them is skipped.
                double lat = o.getDouble("lat");
                double lng = o.getDouble("lng");

                // The seven is_day values are passed to Pin in the order read.
                int is_day1 = o.getInt("is_day1");
                int is_day2 = o.getInt("is_day2");
                int is_day3 = o.getInt("is_day3");
                int is_day4 = o.getInt("is_day4");
                int is_day5 = o.getInt("is_day5");
                int is_day6 = o.getInt("is_day6");
                int is_day7 = o.getInt("is_day7");

                int p_id = o.getInt("p_id");
                String name = o.getString("name");
                String phone = o.getString("phone");
                String type = o.getString("type");
                String time_open = o.getString("time_open");
                String place_id = o.getString("place_id");

                Pin pin = new Pin(p_id, name, phone, type, time_open, is_day1, is_day2, is_day3, is_day4, is_day5, is_day6, is_day7, lat, lng, place_id);
                loaded.add(pin);
            } catch (Exception e) {
                Log.wtf(TAG, "Can't parse pin " + e.toString());
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Replaces pinList on the main thread; addAllPinToMap removes the old pin markers
            // first.
            pinList = loaded;
            Log.wtf(TAG, pinList.size() + "");
            if (pinList != null) {
                addAllPinToMap(googleMap, pinList);


            }

            // Same hide-then-show refresh as for reports, 300 ms after the load.
            if (isUpdatePin) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btShowPin.performClick();
                        btShowPin.performClick();
                    }
                }, 300);

            }

        }
    }
}
