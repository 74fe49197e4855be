/*
 * Click listener for the city picker: codes 0 and 1 both dismiss the picker, and every other code
 * clears its search field.
 */
package editwidget;

import android.view.View;
import android.widget.TextView;

import com.pritebex.androidphonelauncherpro.widget.editwidget.ViewPickCity;

public final class PickCityClickListener implements View.OnClickListener {
    public final int type;
    public final ViewPickCity viewPickCity;

    public PickCityClickListener(ViewPickCity viewPickCity, int type) {
        this.type = type;
        this.viewPickCity = viewPickCity;
    }

    @Override
    public void onClick(View view) {
        ViewPickCity viewPickCity = this.viewPickCity;
        switch (type) {
            case 0:
                viewPickCity.dismiss();
                return;
            case 1:
                viewPickCity.dismiss();
                return;
            default: {
                TextView inputText = viewPickCity.getSearchInput();
                // The search input may be null, and then the click does nothing.
                if (inputText != null) {
                    // Setting empty text clears the query; nothing else in the picker is changed
                    // here.
                    inputText.setText("");
                }
                return;
            }
        }
    }
}
