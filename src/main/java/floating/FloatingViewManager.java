/*
 * Inflates the banner once against the parent's context and owns its views. Because inflate runs
 * with attachToRoot false, the caller must add getFloatingview's view itself. show and hide only
 * switch visibility, and setText fills the three text views.
 */
package floating;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridelio.picaplay.MainActivity;
import com.bridelio.picaplay.R;

import net.jalvovia.SingleClickListener;

/**
 * The roulette event banner that floats over the main screen: two lines of text and a button
 * word. A tap opens the roulette (or the login first) through MainActivity.FloatingPopup.
 */
public class FloatingViewManager {

    private final View floatingView;
    private final TextView firstLine;
    private final TextView secondLine;
    private final TextView buttonText;

    public FloatingViewManager(ViewGroup parent) {
        // With attachToRoot false, the parent only supplies layout params; the view is not added
        // to it.
        floatingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_floating_banner_appcode, parent, false);
        firstLine = floatingView.findViewById(R.id.floating_text1);
        secondLine = floatingView.findViewById(R.id.floating_text2);
        buttonText = floatingView.findViewById(R.id.floating_button);
        floatingView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // When no MainActivity is current, the tap does nothing.
                if (MainActivity.getMainActivity() != null) {
                    MainActivity.getMainActivity().FloatingPopup();
                }
            }
        });
    }

    public View getFloatingview() {
        return floatingView;
    }

    public void show() {
        floatingView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the hidden banner takes no space in the layout.
        floatingView.setVisibility(View.GONE);
    }

    public void setText(String line1, String line2, String button) {
        firstLine.setText(line1);
        secondLine.setText(line2);
        buttonText.setText(button);
    }
}
