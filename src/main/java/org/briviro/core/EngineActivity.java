/*
 * Loads plug-ins on start: reads the raw "plugins" resource as UTF-8 lines, instantiates each
 * named class, passes the rest of the line to setName, then broadcasts the start message once all
 * are built. Activity results and destruction are passed on to the plug-ins, results through
 * MessageDispatcher and destruction through direct onDestroy calls.
 */
package org.briviro.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belrofen.device.DeviceElement;
import com.belrofen.util.ResourceUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The engine's launcher: creates the plug-ins listed in res/raw/plugins.txt (one per line, the
 * class name, a space, then the string handed to setName) and starts them with message 47872.
 */
public class EngineActivity extends Activity {
    /**
     * The plug-ins in the order they were listed; onDestroy walks this list.
     */
    private final ArrayList<DeviceElement> elements = new ArrayList<DeviceElement>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any plug-in is created, so that anything a plug-in does through AppManager
        // while being built already sees this activity.
        AppManager.setActivity(this);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    getResources().openRawResource(ResourceUtils.getRawId("plugins")), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // The first space splits the line: "a.B x y" makes class "a.B" with the name "x
                // y".
                int space = line.indexOf(' ');
                // Lines with no space, or that begin with a space, are skipped.
                if (space > 0) {
                    // Uses the public or private no-argument constructor; a class that is not a
                    // DeviceElement fails the cast here.
                    DeviceElement element = (DeviceElement) Class.forName(line.substring(0, space))
                            .getDeclaredConstructor().newInstance();
                    elements.add(element);
                    element.setName(line.substring(space + 1));
                }
            }
            reader.close();
        } catch (Exception e) {
            // A missing resource or class, a failed constructor or a bad cast all end onCreate
            // with this exception.
            throw new RuntimeException("Fail to load the plug-ins", e);
        }
        // Sent only after every listed plug-in exists, so each has had its chance to register
        // before the start message is handled.
        MessageDispatcher.sendEmptyMessage(47872);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The plug-ins get an Object[] whose first element is {requestCode, resultCode} and whose
        // second is the result intent, possibly null.
        MessageDispatcher.sendMessage(47880, new Object[] {new int[] {requestCode, resultCode}, data});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Plug-ins are destroyed in the order they were listed.
        for (DeviceElement element : elements) {
            element.onDestroy();
        }
    }
}
