package com.bravenix;

/**
 * Home screen shown by HomeActivity when the stored slider type is "1". It runs the same map,
 * pickup, car type and fare logic as HomeFragment (and so is the same HomeCommunicator for the
 * activity), but lays the screen out with activity_home_screen_ola, which puts the pickup and
 * drop-off boxes together at the top of the map.
 */
public class OlaHomeFragment extends HomeFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_screen_ola;
    }
}
