/*
 * Hosts the risk assessment flow. On a fresh start it places the first step fragment in the
 * flPenilaian container, tagged with that fragment's simple class name.
 */
package com.prineria.mcity.kotamagelang.membership;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.prineria.mcity.kotamagelang.R;

import unnamed.RiskAssessmentStepOneFragment;

public class RiskActivity extends AppCompatActivity {

    private String fragmentTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_risk);

        this.fragmentTag = RiskAssessmentStepOneFragment.class.getSimpleName();

        // Only added on a fresh start; a recreated activity keeps the restored fragment.
        if (savedInstanceState == null) {
            this.addFragment(new RiskAssessmentStepOneFragment(), this.fragmentTag);
        }
    }

    /**
     * Adds rather than replaces, and for a null fragment does nothing and returns false.
     * commitAllowingStateLoss lets the commit go through even after state is saved, at the cost of
     * the change being lost on restore.
     */
    private boolean addFragment(Fragment fragment, String tag) {
        if (fragment != null) {
            this.getSupportFragmentManager().beginTransaction()
                    .add(
                            R.id.flPenilaian,
                            fragment,
                            tag
                    )
                    .commitAllowingStateLoss();
            return true;
        }
        return false;
    }
}
