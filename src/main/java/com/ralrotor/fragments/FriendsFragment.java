/*
 * Shows a three-section list: friends returned by the server, device contacts whose phone numbers
 * the server recognises, and the remaining contacts. onAttach shows a loading dialog and checks
 * the READ_CONTACTS permission, while onCreateView registers a local broadcast receiver and starts
 * the friend request in loadData. Completion of that request emits true on load_friend_sucess, and
 * once the permission is granted this runs checkContact, which reads local contacts, posts their
 * numbers and moves the matched ones into the middle section. Each step rebuilds the sectioned
 * adapter, and the isLoading subject drives the dialog. Row and header clicks arrive through
 * MyAdapter.EvenListen and send friend requests or SMS invitations.
 */
package com.ralrotor.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralrotor.R;
import com.ralrotor.api.API;
import com.ralrotor.adapter.MyAdapter;
import com.ralrotor.api.network.RetrofitAdapter;
import com.ralrotor.dialog.DialogLoadding;
import com.ralrotor.entities.Friend;
import com.ralrotor.logger.SLog;
import com.ralrotor.task.LocalContact;
import com.ralrotor.utils.Constraint;
import com.ralrotor.utils.PrefManager;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.subjects.BehaviorSubject;

public class FriendsFragment extends Fragment implements MyAdapter.EvenListen {
    private static final String TAG = "FriendsFragment";
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Contacts the server has not matched; checkContact moves entries out of it into
     * lsContact_using_app, and the same list object backs the "Not Using App" section.
     */
    private List<Friend> lsContact;
    private List<Friend> lsContact_using_app;
    /**
     * Friends from the server, appended in loadData; onChange and the FRIENDS_USING_APP click
     * address rows of this section.
     */
    private List<Friend> lsFriendMaster;
    private RetrofitAdapter retrofitAdapter;
    private Observable<List<Friend>> obContact;
    private DialogLoadding dialogLoadding;
    private Observable<List<Friend>> obGetFriends;
    private SectionedRecyclerViewAdapter sectionedRecyclerViewAdapter;
    private MyAdapter fr, using_app, not_using_app;
    private PrefManager pre;
    /**
     * Gates contact matching until the friend request completes. Being a BehaviorSubject, it
     * replays its latest value to late subscribers, so a subscription made in onAttach or in the
     * permission callback works whether it comes before or after the emission.
     */
    private final BehaviorSubject<Boolean> load_friend_sucess = BehaviorSubject.create();
    /**
     * True shows the loading dialog and false dismisses it; the subscriber is attached in
     * onCreateView.
     */
    private BehaviorSubject<Boolean> isLoading = BehaviorSubject.create();
    /**
     * Holds the friend-list subscription so onDestroyView can clear it together with the view.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Listens for the local action "com.ralrotor.friend" registered in onCreateView.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Detaching and attaching rebuilds the view, which reruns onCreateView: the lists are
            // recreated empty and loadData fetches again. The static flag keeps this from
            // happening while the fragment is paused or destroyed.
            if (Constraint.isVisibleFriend) {
                getFragmentManager().beginTransaction().detach(FriendsFragment.this).attach(FriendsFragment.this).commit();
            }
        }
    };

    /**
     * Stores the type in the arguments bundle so it survives the fragment being recreated by the
     * system.
     */
    public static FriendsFragment newInstance(int type) {
        FriendsFragment fragment = new FriendsFragment();
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
        // Paired with the registration in onCreateView, so a detach/attach refresh unregisters and
        // re-registers the receiver.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The dialog is shown here, before any view exists; it is hidden later through isLoading,
        // either by the contact step or by an error or permission denial.
        dialogLoadding = new DialogLoadding(getActivity());
        dialogLoadding.show("Loadding");
        requestPermissionContact();

    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cheese_list, container, false);
        recyclerView = (RecyclerView) view;
        lsContact = new ArrayList<>();
        retrofitAdapter = new RetrofitAdapter();
        lsFriendMaster = new ArrayList<>();
        lsContact_using_app = new ArrayList<>();
        // Shared static flag read by the receiver; onPause and onDestroy reset it to false.
        Constraint.isVisibleFriend = true;
        SLog.logWtf(TAG, "-----");
        pre = new PrefManager(getActivity());
        //registed receiver
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, new IntentFilter("com.ralrotor.friend"));

        LinearLayoutManager ll = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(ll);
        // The null check matters because onDestroy nulls dialogLoadding.
        isLoading.subscribe(isShow -> {
            if (dialogLoadding != null) {
                if (isShow) {
                    dialogLoadding.show("Loading");
                } else dialogLoadding.dissmiss();
            }
        });

        loadData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadData() {
        // The endpoint is built by appending the stored user token to the path constant.
        obGetFriends = retrofitAdapter.getAPI().getAllFriends(API.GET_LIST_FRIEND + pre.getAllUsetInfor().getToken());
        // For each emitted list, every friend is appended to lsFriendMaster and the adapter is
        // rebuilt; an empty list leaves the adapter unbuilt until the contact step. Completion
        // releases the contact step, and an error is logged and then dismisses the dialog in the
        // error consumer.
        disposables.add(obGetFriends.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(friendList -> {
            isLoading.onNext(true);
            if (friendList.size() > 0) {
                for (int i = 0; i < friendList.size(); i++) {
                    lsFriendMaster.add(friendList.get(i));
                }
                setFriendListAdapter();
            }
        }).doOnComplete(() -> load_friend_sucess.onNext(true)).doOnError(t -> Log.e("Friend",t.getMessage())).subscribe(friendList -> {}, t -> isLoading.onNext(false)));

    }


    @Override
    public void onPause() {
        super.onPause();
        Constraint.isVisibleFriend=false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dialogLoadding = null;
        Constraint.isVisibleFriend = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds a fresh adapter every call, because section titles bake in the sizes at build time:
     * with 3 friends the header reads "Friends (3)" until this runs again. It also replaces fr,
     * using_app and not_using_app, which onClick uses to address sections.
     */
    private void setFriendListAdapter() {
        sectionedRecyclerViewAdapter = new SectionedRecyclerViewAdapter();
        fr = new MyAdapter("Friends (" + lsFriendMaster.size() + ")", lsFriendMaster, getActivity(), FriendsFragment.this, Constraint.FRIENDS_USING_APP);
        using_app = new MyAdapter("Using App (" + lsContact_using_app.size() + ")", lsContact_using_app, getActivity(), FriendsFragment.this, Constraint.USING_APP);
        not_using_app = new MyAdapter("Not Using App (" + lsContact.size() + ")", lsContact, getActivity(), FriendsFragment.this, Constraint.NOT_USING_APP);
        sectionedRecyclerViewAdapter.addSection(fr);
        sectionedRecyclerViewAdapter.addSection(using_app);
        sectionedRecyclerViewAdapter.addSection(not_using_app);
        recyclerView.setAdapter(sectionedRecyclerViewAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_call_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }


    /**
     * With no permission the request is made and flow continues in onRequestPermissionsResult;
     * otherwise contact matching waits on load_friend_sucess.
     */
    private void requestPermissionContact() {
        try {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS},
                        Constraint.PERMISSION_CONTACT);
            } else {
                load_friend_sucess.subscribe(s -> {
                    if (s) {
                        checkContact();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each contact list from LocalContact is appended to lsContact, rebuilds the adapter and
     * dismisses the dialog. When the local stream completes, every number is posted, and the
     * response lists the numbers the server knows.
     */
    private void checkContact() {
        LocalContact localContact = new LocalContact(getActivity());
        obContact = localContact.getContactLocal();
        obContact.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    List<String> ls_term = new ArrayList<>();
                    for (Friend friend : lsContact) {
                        ls_term.add(friend.getPhoneNumber());
                    }
                    retrofitAdapter.getAPI().checkContact(API.POST_CONTACT + pre.getAllUsetInfor().getToken(), ls_term).subscribeOn(Schedulers.io()).
                            observeOn(AndroidSchedulers.mainThread()).doOnNext(ls -> {
                        for (String s : ls) {

                            // After remove, the i-- makes the loop recheck the slot that the next
                            // element slid into. With [A, B, C] and A matching at 0, removal gives
                            // [B, C], i becomes -1 and then 0, so B is checked; without it B would
                            // be skipped. Several contacts sharing one number are all moved.
                            for (int i = 0; i < lsContact.size(); i++) {
                                Friend contact = lsContact.get(i);
                                if (contact.getPhoneNumber().equals(s)) {
                                    lsContact_using_app.add(contact);
                                    lsContact.remove(i);
                                    i--;
                                }
                            }
                        }
                        // Rebuilt once all matches are moved so both section counts reflect the
                        // split.
                        setFriendListAdapter();
                    }).doOnError(t -> {
                        Log.e("check_contact", t.getMessage());
                    }).doOnComplete(() -> {

                    }).subscribe(ls -> {}, t -> {});

                })
                .subscribe(list -> {
                    lsContact.addAll(list);
                    setFriendListAdapter();
                    isLoading.onNext(false);
                });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Constraint.PERMISSION_CONTACT:
                // On a grant, matching waits on the friend request exactly as in
                // requestPermissionContact.
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    load_friend_sucess.subscribe(s -> {
                        if (s) {
                            checkContact();
                        }
                    });
                } else {
                    // When denied, no contact step will dismiss the dialog, so any emission of
                    // load_friend_sucess dismisses it here.
                    load_friend_sucess.subscribe(s -> isLoading.onNext(false));


                }
                break;
        }
    }




    @Override
    public void onClick(Friend friend, int type, int position) {
        // The type tells which section the row belongs to, and position is relative to that
        // section.
        switch (type) {
            case Constraint.FRIENDS_USING_APP:
                sectionedRecyclerViewAdapter.notifyItemChangedInSection(fr, position);
                break;
            case Constraint.USING_APP:
                //based phone request add friend.
                HashMap<String, String> data = new HashMap<>();
                // The contact's phone number is sent under the "email" key of the request body.
                data.put("email", friend.getPhoneNumber());
                retrofitAdapter.getAPI().reqAddFriends(API.FRIEND_REQUEST + pre.getAllUsetInfor().getToken(), data)
                        .
                                subscribeOn(Schedulers.io()).
                                observeOn(AndroidSchedulers.mainThread()).
                                doOnNext(result -> {
                                    isLoading.onNext(true);
                                }).doOnNext(result -> {
                            Toast.makeText(getContext(), result.getStatus(), Toast.LENGTH_LONG).show();
                        }).doOnComplete(() -> {
                    isLoading.onNext(false);
                }).doOnError(t -> {
                    isLoading.onNext(false);
                    Toast.makeText(getContext(), getResources().getString(R.string.invite_fail), Toast.LENGTH_LONG).show();

                }).subscribe(result -> {}, t -> {});
                // This refresh runs right after subscribing, not after the server replies.
                sectionedRecyclerViewAdapter.notifyItemChangedInSection(using_app, position);

                break;
            case Constraint.NOT_USING_APP:
                // The index into lsContact matches the section position because not_using_app was
                // built directly on lsContact.
                lsContact.get(position).setSended(true);
                sectionedRecyclerViewAdapter.notifyItemChangedInSection(not_using_app, position);
                // Opens the SMS app addressed to this one number, with the invitation text
                // prefilled; nothing is sent without the user.
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + friend.getPhoneNumber()));
                sendIntent.putExtra("sms_body", getResources().getString(R.string.message_install_app));
                startActivity(sendIntent);
                break;
        }
    }

    @Override
    public void onClickAll(int type) {
        // The type identifies which section header's action was chosen.
        switch (type) {
            case Constraint.USING_APP:
                // Sends one friend request per matched contact; flatMap runs them concurrently and
                // toList waits for all of them. Each success shows its own toast with the server
                // status.
                Observable.fromIterable(lsContact_using_app).flatMap(friend -> {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("email", friend.getPhoneNumber());
                    return retrofitAdapter.getAPI().reqAddFriends(API.FRIEND_REQUEST + pre.getAllUsetInfor().getToken(), data).
                            subscribeOn(Schedulers.io()).
                            observeOn(AndroidSchedulers.mainThread()).
                            doOnNext(result -> {
                                isLoading.onNext(true);
                            }).doOnNext(result -> {
                        Toast.makeText(getContext(), result.getStatus(), Toast.LENGTH_LONG).show();
                    }).doOnComplete(() -> {
                        isLoading.onNext(false);
                    }).doOnError(t -> {
                        isLoading.onNext(false);
                        Toast.makeText(getContext(), getResources().getString(R.string.invite_fail), Toast.LENGTH_LONG).show();

                    });
                }).toList().subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {}, t -> {});
                break;
            case Constraint.NOT_USING_APP:
                // Joins the numbers with "; ": [111, 222] gives "smsto:111; 222"; an empty list
                // leaves the address as just "smsto:".
                String phones = new String();
                for (int i = 0; i < lsContact.size(); i++) {
                    if (i == 0) {
                        phones = lsContact.get(i).getPhoneNumber();
                    } else
                        phones = phones + "; " + lsContact.get(i).getPhoneNumber();
                }
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phones));
                sendIntent.putExtra("sms_body", getResources().getString(R.string.message_install_app));
                startActivity(sendIntent);
                break;
        }
    }

    @Override
    public void onChange(int position) {
        // Animates removal of the row at this position in the friends section; the list change
        // itself is left to the caller.
        sectionedRecyclerViewAdapter.notifyItemRemovedFromSection(fr, position);
    }
}
