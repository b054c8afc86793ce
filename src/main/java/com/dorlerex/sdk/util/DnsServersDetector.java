/*
 * Collects the device's DNS server addresses by trying three sources in turn: the
 * net.dns1–net.dns4 system properties read through reflection, the link properties of connected
 * networks from ConnectivityManager, and the parsed output of the getprop command. getServers
 * returns the first non-empty result, merged by addBackupServer with a fixed set of backup
 * addresses whose order depends on whether the default locale is zh_CN. When no source finds
 * anything, the fixed FACTORY_DNS_SERVERS array is returned instead. The stored context is used
 * only by the ConnectivityManager source.
 */
package com.dorlerex.sdk.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.RouteInfo;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class DnsServersDetector {
    private static final String TAG = "qtt_dns_detector";

    private static final String METHOD_EXEC_PROP_DELIM = "]: [";
    private static final String[] FACTORY_DNS_SERVERS = { "8.8.4.4", "119.29.29.29" };
    private Context context;

    public DnsServersDetector(Context c){
        context = c;
    }

    //cn国内用国内的dns， 其他用国外dns
    private String[] addBackupServer(ArrayList<String> ips){
        ArrayList<String> domesticDns = new ArrayList<>();
        if(Locale.getDefault().getLanguage().equals("zh") && Locale.getDefault().getCountry().equals("CN")){
            domesticDns.add("119.29.29.29");
            for (String testAddr : ips) {
                if (!testAddr.equals("119.29.29.29") && !testAddr.equals("233.5.5.5") && !testAddr.equals("8.8.4.4")) {
                    domesticDns.add(testAddr);
                    break;
                }
            }
            domesticDns.add("233.5.5.5");
            domesticDns.add("8.8.4.4");
        }else{
            domesticDns.add("8.8.4.4");
            for (String testAddr : ips) {
                if (!testAddr.equals("8.8.4.4") && !testAddr.equals("1.1.1.1") && !testAddr.equals("119.29.29.29")&& !testAddr.equals("233.5.5.5")) {
                    domesticDns.add(testAddr);
                    break;
                }
            }
            domesticDns.add("1.1.1.1");
            domesticDns.add("119.29.29.29");
            domesticDns.add("233.5.5.5");
        }

        return domesticDns.toArray(new String[0]);
    }

    /**
     * Returns null rather than an empty list when nothing is found. Any exception, including a
     * null NetworkInfo or LinkProperties for a network, ends the scan and also yields null.
     */
    private ArrayList<String> getServersMethodConnectivityManager() {
        try {
            ArrayList<String> servers1 = new ArrayList<String>();
            ArrayList<String> servers2 = new ArrayList<String>();
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                for (Network network : connectivityManager.getAllNetworks()) {
                    if (connectivityManager.getNetworkInfo(network).isConnected()) {
                        LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                        List<InetAddress> dnses = linkProperties.getDnsServers();

                        // Servers of a network with a default route take priority, so we place those
                        // servers higher in the list
                        if (linkPropertiesHasDefaultRoute(linkProperties)) {
                            for (InetAddress dns : dnses) {
                                servers1.add(dns.getHostAddress());
                            }
                        } else {
                            for (InetAddress dns : dnses) {
                                servers2.add(dns.getHostAddress());
                            }
                        }
                    }
                }
            }

            // Servers for default network first, then servers for other networks
            if (servers1.isEmpty()) {
                servers1.addAll(servers2);
            }
            if (!servers1.isEmpty()) {
                return servers1;
            }

        } catch (Exception e) {
            Log.d(TAG, "Exception detecting DNS servers using ConnectivityManager method", e);
        }

        return null;
    }

    private Set<String> getServersMethodExec() {
        try {
            Process p = Runtime.getRuntime().exec("getprop");
            InputStream inputStream = p.getInputStream();
            LineNumberReader lnr = new LineNumberReader(new InputStreamReader(inputStream));
            Set<String> servers = methodExecParseProps(lnr);
            // A HashSet is returned, so the order in which getprop listed the servers is lost.
            if (servers != null && !servers.isEmpty()) {
                return servers;
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception in getServersMethodExec", e);
        }

        return null;
    }

    private ArrayList<String> getServersMethodSystemProperties() {
        ArrayList<String> servers = null;

        // This source is tried only below API 26; on newer versions it returns null at once.
        if (Build.VERSION.SDK_INT < 26) {
            servers = new ArrayList<String>();
            try {
                Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
                Method method = SystemProperties.getMethod("get", new Class[] { String.class });

                final String[] netdns = new String[] { "net.dns1", "net.dns2", "net.dns3", "net.dns4" };
                for (String netDns : netdns) {
                    String v = (String) method.invoke(null, netDns);

                    // Verify the server's a valid address
                    if (v != null && (v.matches("^\\d+(\\.\\d+){3}$") || v.matches("^[0-9a-f]+(:[0-9a-f]*)+:[0-9a-f]+$"))
                            && !servers.contains(v)) {
                        servers.add(v);
                    }
                }

                if (servers.size() > 0) {
                    return servers;
                }

            } catch (Exception e) {
                Log.d(TAG, "Exception detecting DNS servers using SystemProperties method", e);
            }
        }

        return null;
    }

    @TargetApi(21)
    private boolean linkPropertiesHasDefaultRoute(LinkProperties linkProperties) {
        // A network counts as the default one when any of its routes is a default route.
        for (RouteInfo route : linkProperties.getRoutes()) {
            if (route.isDefaultRoute()) {
                return true;
            }
        }

        return false;
    }

    private Set<String> methodExecParseProps(BufferedReader lnr) throws IOException {
        final Set<String> servers = new HashSet<String>(10);
        String line;

        while ((line = lnr.readLine()) != null) {
            int split = line.indexOf(METHOD_EXEC_PROP_DELIM);
            if (split == -1) {
                continue;
            }

            String property = line.substring(1, split);

            int valueStart = split + METHOD_EXEC_PROP_DELIM.length();
            int valueEnd = line.length() - 1;
            // A line that ends right after the delimiter, such as "[x]: [", gives valueStart 6 and
            // valueEnd 5, so it is skipped.
            if (valueEnd < valueStart) {
                Log.d(TAG, "Malformed property detected: \"" + line + '"');
                continue;
            }

            String value = line.substring(valueStart, valueEnd);

            if (value.isEmpty()) {
                continue;
            }

            // This assumes that any property ending in ".dns" (or ".dns1" to ".dns4") is a DNS server
            if (property.endsWith(".dns") || property.endsWith(".dns1") ||
                    property.endsWith(".dns2") || property.endsWith(".dns3") || property.endsWith(".dns4")) {
                // An unresolvable value throws UnknownHostException, an IOException. The exception
                // leaves this loop, and getServersMethodExec then returns null for the whole
                // source.
                InetAddress ip = InetAddress.getByName(value);
                if (ip == null) {
                    continue;
                }

                value = ip.getHostAddress();

                if (value == null || value.length() == 0) {
                    continue;
                }

                servers.add(value);
            }
        }

        return servers;
    }


    public String getLocale(){
        // Uses the same zh_CN test that addBackupServer uses to choose its ordering.
        if(Locale.getDefault().getLanguage().equals("zh") && Locale.getDefault().getCountry().equals("CN")){
            return "CN";
        }else{
            return "International";
        }
    }


    public String[] getServers() {
        // We'll return the first method that gives us some servers
        ArrayList<String> ips = getServersMethodSystemProperties();
        if (ips != null && ips.size() > 0) {
            return addBackupServer(ips);
        }

        ips = getServersMethodConnectivityManager();
        if (ips != null && ips.size() > 0) {
            return addBackupServer(ips);
        }

        Set<String> set = getServersMethodExec();
        if (set != null && set.size() > 0) {
            ips = new ArrayList<>(set);
            return addBackupServer(ips);
        }

        // Returns the shared static array itself rather than a copy.
        return FACTORY_DNS_SERVERS;
    }

}
