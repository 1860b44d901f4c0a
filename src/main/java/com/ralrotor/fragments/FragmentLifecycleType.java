/*
 * Contract for anything exposing its fragment lifecycle events as an RxJava Observable.
 */
package com.ralrotor.fragments;

import com.trello.rxlifecycle.android.FragmentEvent;

import io.reactivex.Observable;

public interface FragmentLifecycleType {
    Observable<FragmentEvent> lifecycle();
}
