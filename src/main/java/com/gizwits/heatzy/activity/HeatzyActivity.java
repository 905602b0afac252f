/*
 * Shows the activity_heatzy2 layout and adds a HeatzyFragment to fl_container the first time the
 * activity is created.
 */
package com.gizwits.heatzy.activity;

import android.os.Bundle;

import com.gizwits.heatzy.R;
import com.gizwits.heatzy.base.BaseActivity;
import com.gizwits.heatzy.fragment.HeatzyFragment;

public class HeatzyActivity extends BaseActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_heatzy2);

    // On recreation the fragment manager restores the existing fragment, so adding it again would
    // show two copies.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.fl_container, HeatzyFragment.newInstance())
          .commit();
    }
  }
}
