package com.lanvera.streamz.helper.data;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import com.lanvera.streamz.ui.main.MainActivity;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Small checks and lookups used by several screens.
 */
public class UtilityClass {

    private UtilityClass() {
    }

    /**
     * Returns the first non-loopback address of this device in the wanted family (IPv6 without
     * its zone, upper case), or "" when there is none.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return "";
            }
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    String host = address.getHostAddress();
                    boolean isIPv4 = host.indexOf(':') < 0;
                    if (useIPv4 && isIPv4) {
                        return host;
                    }
                    if (!useIPv4 && !isIPv4) {
                        int zone = host.indexOf('%');
                        return (zone < 0 ? host : host.substring(0, zone)).toUpperCase();
                    }
                }
            }
        } catch (SocketException e) {
            // The interfaces cannot be listed: no address.
        }
        return "";
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * True when the text holds nothing but white space (an empty text included).
     */
    public static boolean checkAllCharactersAreSpace(String text) {
        return text.trim().isEmpty();
    }

    /**
     * Shows the spacer under a screen's content while MainActivity's small player is visible, so
     * the player does not cover the last rows, and removes it otherwise.
     */
    public static void checkSmallMediaPlayerVisibility(View spacer) {
        spacer.setVisibility(MainActivity.checkVisibilityOfSmallPlayer() ? View.VISIBLE : View.GONE);
    }
}
