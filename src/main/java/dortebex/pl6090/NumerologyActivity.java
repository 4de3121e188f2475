/*
 * Reuses NumerologyActivityBase's screen and then, after the base onCreate has inflated the
 * layout, pins the socializeDetails panel to the right edge of its parent and sets its top margin
 * from resources.
 */
package dortebex.pl6090;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class NumerologyActivity extends NumerologyActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout socializeDetails = (LinearLayout) findViewById(R.id.socializeDetails);
        // The cast holds only while socializeDetails sits directly in a RelativeLayout. Any other
        // parent throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) socializeDetails.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // Only the top margin changes. Left, right and bottom keep their values from the layout.
        params.setMargins(params.leftMargin, (int) getResources().getDimension(R.dimen.numerology_socializeDetails_margin_top), params.rightMargin, params.bottomMargin);
        socializeDetails.setLayoutParams(params);
    }
}
