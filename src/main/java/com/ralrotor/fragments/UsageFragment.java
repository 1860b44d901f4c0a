/*
 * Shows per-country usage in a list: onCreateView starts a Retrofit call that fetches a map of
 * country keys to count strings, turns each entry into a Country with its share of the total, and
 * hands the list to a RecyclerView adapter. An RxJava 1 BehaviorSubject carries the loading state,
 * and its subscriber shows or hides the loading dialog. A local broadcast receiver is registered
 * in onCreateView and unregistered in onDestroy, and onDestroy also nulls the dialog.
 */
package com.ralrotor.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrotor.R;
import com.ralrotor.api.API;
import com.ralrotor.adapter.UsageRevAdapter;
import com.ralrotor.api.network.RetrofitAdapter;
import com.ralrotor.dialog.DialogLoadding;
import com.ralrotor.entities.Country;
import com.ralrotor.utils.Constraint;
import com.ralrotor.utils.PrefManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Map;

import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class UsageFragment extends Fragment {
    private RecyclerView recyclerView;
    private DialogLoadding dialogLoadding;
    /**
     * Loading flag; as a BehaviorSubject it replays its latest value to a new subscriber, so the
     * true pushed before the dialog subscriber attaches still shows the dialog.
     */
    private BehaviorSubject<Boolean> isLoading = BehaviorSubject.create();
    private PrefManager pre;
    /**
     * Filled by the first response handler and read by the second; recreated empty in each
     * onCreateView.
     */
    private ArrayList<Country> countries;

    /**
     * Stores the given type as a boxed Integer under the "type" argument key.
     */
    public static UsageFragment newInstance(int type) {
        UsageFragment fragment = new UsageFragment();
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setHasOptionsMenu(true);
        pre = new PrefManager(getActivity());
        dialogLoadding = new DialogLoadding(getActivity());
        countries = new ArrayList<>();

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                mReceiver, new IntentFilter("com.ralrotor.friend"));

        View view = inflater.inflate(R.layout.fragment_usage, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.myrecyclerview);

        isLoading.onNext(true);
        // subscribeOn runs the request on the io scheduler and observeOn moves every later
        // callback to the main thread, so both doOnNext handlers can touch views.
        new RetrofitAdapter().getAPI().
                getUsage(API.GET_USAGE + pre.getAllUsetInfor().getToken())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> counts) throws Exception {
                        // Two passes: the first sums all counts so the second can give each entry
                        // its share. Example: {A=3, B=1} gives sum 4, so A gets 3*100/4 = 75 and B
                        // 25; integer division truncates, so three entries of 1 each get 33 and
                        // the shares total 99. A zero sum gives every entry 0 instead of dividing
                        // by zero. A value that is not an integer makes parseInt throw, which Rx
                        // routes to doOnError.
                        int sum = 0;
                        for (Map.Entry<String, String> con : counts.entrySet())
                            sum += Integer.parseInt(con.getValue());
                        for (Map.Entry<String, String> con : counts.entrySet()) {
                            int count_user = Integer.parseInt(con.getValue());   //get value (count)
                            int percent = sum == 0 ? 0 : count_user * 100 / sum;
                            Country conCountry = new Country(con.getKey(), count_user, percent);   //get key (country)
                            countries.add(conCountry);
                        }
                        counts.size();
                    }
                })
                .doOnNext(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> counts) throws Exception {
                        // Runs after the first handler on the same emission, so the list is
                        // already filled when the adapter is built.
                        loadData(countries);
                        isLoading.onNext(false);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Hides the dialog on failure; the empty error consumer in subscribe keeps
                        // the error from surfacing as unhandled.
                        isLoading.onNext(false);
                        Log.e("ERR", throwable.getMessage());
                    }
                })
                .subscribe(counts -> { }, throwable -> { });

        isLoading.subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isShow) {
                // onDestroy clears the dialog, so changes that arrive after the fragment is
                // destroyed are ignored.
                if (dialogLoadding != null) {
                    if (isShow) {
                        dialogLoadding.show("Loading");
                    } else {
                        dialogLoadding.dissmiss();
                    }
                }
            }
        });

        return view;
    }

    /**
     * Builds a fresh adapter, layout manager and animator on each call; recyclerView must already
     * be set by onCreateView.
     */
    public void loadData(ArrayList<Country> mdata) {
        UsageRevAdapter usageRevAdapter = new UsageRevAdapter(mdata);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(usageRevAdapter);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dialogLoadding = null;
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    /**
     * Reacts to "com.ralrotor.friend" only while Constraint.isVisibleFriend is set.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constraint.isVisibleFriend) {
                // Calls the fragment's own onResume directly, outside the normal lifecycle.
                onResume();
            }
        }
    };
}
