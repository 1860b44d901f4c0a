/*
 * Hosts the main map screen with a navigation drawer opened from the toolbar. The map fragment
 * fills the container at start; picking a list entry in the drawer replaces the container's
 * fragment and sets the title from the entry. Entries for groups, emergency, profile and tutorial
 * start their own activities instead and return false, so the title and the current fragment stay
 * as they were. The drawer closes on every selection.
 */
package com.ralrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.ralrotor.R;
import com.ralrotor.api.API;
import com.ralrotor.fragments.MapFragment;
import com.ralrotor.fragments.MyPinFragment;
import com.ralrotor.fragments.MyReportFragment;
import com.ralrotor.fragments.NotificationFragment;
import com.ralrotor.fragments.RankingFragment;
import com.ralrotor.fragments.UsageFragment;
import com.ralrotor.utils.Constraint;
import com.ralrotor.utils.PrefManager;

import org.json.JSONObject;

/**
 * Main screen: the map as content, and a drawer that swaps in the list screens or opens the others.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawerLayout;
    PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefManager = new PrefManager(this);
        setCustomeTitle(getString(R.string.app_name));
        // This screen hides the back button.
        findViewById(R.id.btn_back).setVisibility(View.GONE);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout,
                (Toolbar) findViewById(R.id.toolbar), R.string.nav_open, R.string.nav_close);
        drawerLayout.addDrawerListener(toggle);
        // Matches the toolbar's drawer icon to the drawer's current open or closed state.
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        // savedInstanceState is not checked, so every onCreate, recreation included, puts a fresh
        // map fragment in the container.
        showFragment(MapFragment.newInstance());
    }

    private void showFragment(Fragment fragment) {
        // Replace removes the current fragment; nothing goes on the back stack, so Back leaves the
        // activity instead of stepping through fragments.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        drawerLayout.closeDrawers();
        switch (item.getItemId()) {
            case R.id.nav_map:
                showFragment(MapFragment.newInstance());
                break;
            case R.id.nav_my_report:
                // The report list gets its full request URL, with the user's token on the end.
                showFragment(MyReportFragment.newInstance(API.GET_LIST_REPORT + prefManager.getAllUsetInfor().getToken()));
                break;
            case R.id.nav_my_pin:
                showFragment(MyPinFragment.newInstance(Constraint.PIN));
                break;
            case R.id.nav_ranking:
                showFragment(RankingFragment.newInstance(Constraint.RANKING));
                break;
            case R.id.nav_usage:
                showFragment(UsageFragment.newInstance(0));
                break;
            case R.id.nav_notification:
                showFragment(NotificationFragment.newInstance(Constraint.NOTIFICATION));
                break;
            case R.id.nav_group:
                startActivity(new Intent(this, GroupActivity.class));
                // Returning false keeps the entry unchecked in the drawer and skips the title
                // change below.
                return false;
            case R.id.nav_emergency:
                startActivity(new Intent(this, ActivityCallEmergency.class));
                return false;
            case R.id.nav_profile:
                startActivity(new Intent(this, ActivityProfile.class));
                return false;
            case R.id.nav_tutorial:
                startActivity(new Intent(this, PlayTutorialActivity.class));
                return false;
        }
        // Reached only by entries that swapped a fragment, so the title names the shown list.
        setCustomeTitle(item.getTitle().toString());
        return true;
    }

    @Override
    public void respondFromTask(JSONObject respond, int TRACK) {

    }
}
