/*
 * Click listener for the contact picker: codes 0 and 1 both dismiss the picker, and every other
 * code clears its search field.
 */
package editwidget;

import android.view.View;
import android.widget.TextView;

import com.pritebex.androidphonelauncherpro.widget.editwidget.ViewPickContact;

public final class PickContactClickListener implements View.OnClickListener {
    public final int type;
    public final ViewPickContact viewPickContact;

    public PickContactClickListener(ViewPickContact viewPickContact, int type) {
        this.type = type;
        this.viewPickContact = viewPickContact;
    }

    @Override
    public void onClick(View view) {
        ViewPickContact viewPickContact = this.viewPickContact;
        switch (type) {
            case 0:
                viewPickContact.dismiss();
                return;
            case 1:
                viewPickContact.dismiss();
                return;
            default: {
                TextView inputText = viewPickContact.getSearchInput();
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
