/*
 * Computes a SHA-1 hex digest of the app's first signing certificate when setName runs and
 * compares it with each semicolon-separated entry of the SIGN setting, marking the instance
 * cracked on an exact match. When message 47872 later arrives, a marked instance sends statistics
 * message 47887 with the digest, shows an alert whose only button exits the app, and returns true.
 * An unmarked instance returns false and leaves the message unhandled.
 */
package org.briviro.plugin.feature;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Message;

import com.belrofen.device.DeviceElement;
import com.belrofen.util.Configuration;
import com.belrofen.util.HexUtils;

import java.security.MessageDigest;

import org.briviro.core.AppManager;
import org.briviro.core.MessageDispatcher;
import org.briviro.core.ViewManager;

/**
 * 
 * 筛选出盗版应用，并弹出警告框
 * 
 */
public class SignatureCheck implements DeviceElement, MessageDispatcher.MessageHandler {

    /**
     * Hex SHA-1 of signs[0]; stays null if the package lookup or hashing throws.
     */
    private String signature;
    /**
     * Set only by a match in setName and never cleared afterwards.
     */
    private boolean cracked = false;

    @Override
    public final String getName() {
        return "SignatureCheck";
    }

    @Override
    public final void setName(String name) {
        Configuration config = new Configuration(name);
        String value = null;
        value = config.getValue("SIGN");
        try {
            // GET_SIGNATURES is needed for packageinfo.signatures to be filled; only the first
            // signature is hashed.
            PackageInfo packageinfo = AppManager.getActivity().getPackageManager().getPackageInfo(AppManager.getActivity().getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = packageinfo.signatures;
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            byte[] b = sha.digest(signs[0].toByteArray());
            signature = HexUtils.toHex(b);
            if (value != null) {
                // Each entry is compared with equals, so it must match the HexUtils output
                // exactly, including case; a null SIGN skips the loop and cracked stays false.
                String valueset[] = value.split(";");
                for (int i = 0; i < valueset.length; i++) {
                    if (valueset[i].equals(signature)) {
                        cracked = true;
                        break;
                    }
                }

            }
        } catch (Exception e1) {
            // Any exception, such as an empty signatures array, is printed and cracked keeps its
            // value; registration below still happens.
            e1.printStackTrace();
        }
        MessageDispatcher.register(this);
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 47872: {
                if (cracked) {
                    MessageDispatcher.sendMessage(47887, new String[] {
                            "SignatureCheckError", 
                            "应用名称", 
                            AppManager.getAppName(),
                            "sign",
                            signature});
                    // The dialog's single button ends the app through AppManager.exit.
                    ViewManager.showAlert("警告", "您正在使用破解版产品，该产品可能会侵害您的利益，请打客服电话010-12345678举报。", "退出",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                    AppManager.exit();
                                }
                            });
                    
                    String message = "Invalid signature:" + signature;
                    return true;
                }               
                return false;
            }
        }
        return false;
    }

    @Override
    public final void onDestroy() {}

}
