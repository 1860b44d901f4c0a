/*
 * Builds a two-page tab screen: the friends fragment sits at position 0 and the hotline list at
 * position 1, and the TabLayout takes its labels from the pager's titles. Both fragments are
 * created once in onCreate and kept, so the pager and onNewIntent act on the same friends
 * instance. An intent with "update" set to 1 detaches and reattaches that instance, which rebuilds
 * its view without replacing the fragment.
 */
package com.ralrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ralrotor.R;
import com.ralrotor.fragments.FriendsFragment;
import com.ralrotor.fragments.RankingFragment;
import com.ralrotor.utils.Constraint;

import org.json.JSONObject;

/**
 * Emergency screen: a friends tab and a hotlines tab. AlarmReceiver sends an "update" intent while
 * the friends list shows, which rebuilds that tab's view and so reloads the friends.
 */
public class ActivityCallEmergency extends BaseActivity {

    /**
     * Kept as a field so onNewIntent can detach and reattach the very instance the pager shows.
     */
    private Fragment friendsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_emergency);
        setCustomeTitle(getString(R.string.nav_emergency));
        friendsFragment = FriendsFragment.newInstance(Constraint.FRIEND);
        final Fragment hotlineFragment = RankingFragment.newInstance(Constraint.HOTLINE);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the stored instances, so the pager never builds a second friends
                // fragment.
                return position == 0 ? friendsFragment : hotlineFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_friends : R.string.tab_hotline);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra reads as 0, so other intents change nothing.
        if (intent.getIntExtra("update", 0) == 1) {
            // Detach then attach in one transaction destroys and recreates the fragment's view
            // while the fragment object stays the same.
            getSupportFragmentManager().beginTransaction().detach(friendsFragment).attach(friendsFragment).commit();
        }
    }

    @Override
    public void respondFromTask(JSONObject respond, int TRACK) {

    }
}
