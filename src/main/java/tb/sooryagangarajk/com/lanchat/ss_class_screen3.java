/*
 * Last onboarding page, which asks for the user's name and links to a privacy policy. The start
 * button stores the name under "example_text", the key JSONHandler reads as the sender name, and
 * sets the letsStart flag that MainActivity checks to skip onboarding. It then starts MainActivity
 * and finishes the hosting activity. Tapping the policy text vibrates for 100 ms and opens the
 * page with whatever app handles the link.
 */
package tb.sooryagangarajk.com.lanchat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ss_class_screen3 extends Fragment {

    EditText nameId;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.f_ss_screen3, container, false);
        nameId=v.findViewById(R.id.nameId);
        Button startButton=v.findViewById(R.id.StartBTNID);
        final Vibrator vibrator = (Vibrator) v.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        TextView privacyPolicyText=v.findViewById(R.id.ppTxt);
        privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // VibrationEffect exists from Android 8.0 (API 26); earlier versions take the
                // duration directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                }else{
                    vibrator.vibrate(100);
                }
                Uri uri = Uri.parse("http://policies.example/privacy_policies/lanchat.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name=nameId.getText().toString();
                // Only an exactly empty field is refused; a name made of spaces is stored as it
                // is.
                if (name.equals("")){
                    Toast.makeText(getContext(), "Fill your name", Toast.LENGTH_SHORT).show();
                }else{
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("example_text", name);
                    editor.putBoolean(getString(R.string.letsStart), true);
                    // commit writes before MainActivity starts, so its letsStart check sees true.
                    editor.commit();
                    Toast.makeText(getContext(), "Name Set", Toast.LENGTH_SHORT).show();
                    Intent startMainActInt=new Intent(getContext(),MainActivity.class);
                    // CLEAR_TOP closes the onboarding screens stacked over the MainActivity that
                    // opened them. Without SINGLE_TOP that instance is also recreated, so its
                    // onCreate runs again.
                    startMainActInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(startMainActInt);
                    getActivity().finish();
                }
            }
        });
        return v;
    }

    /**
     * Puts the given text under the "msg" argument; startFragmentClass passes an empty string.
     */
    public static ss_class_screen3 newInstance(String text) {

        ss_class_screen3 f = new ss_class_screen3();
        Bundle b = new Bundle();
        b.putString("msg", text);

        f.setArguments(b);

        return f;
    }
}
