/*
 * Estimates the path MTU to a host by pinging it in parallel at many packet sizes with
 * fragmentation forbidden, keeping the largest size that got a reply. probeRange starts one
 * PingTask thread per size, each counting down a shared latch when it ends, and waits for all of
 * them before returning the mtu field. start runs the probe on a background thread over two fixed
 * hosts, stops at the first with a positive result and sends that result to the handler. The
 * static testing flag keeps a second run from starting until the first ends.
 */
package com.cylara.acsdk.helper;

import android.os.Handler;
import android.os.Message;

import com.cylara.utils.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

public class MtuTest {
    private final static List<Pattern> patterns = buildPatterns();
    private static boolean testing;

    /**
     * Largest size with a reply so far; stays 0 when no ping succeeds, which runTest treats as
     * failure.
     */
    private volatile int mtu;
    private final String host;
    private CountDownLatch latch;

    public MtuTest(String ip){
        host = ip;
    }

    private static List<Pattern> buildPatterns(){
        List<Pattern> list = new ArrayList<>();
        list.add(Pattern.compile(".*bytes from.*"));
        list.add(Pattern.compile(".*Frag needed and DF set.*"));
        list.add(Pattern.compile(".*Message too long.*"));

        return list;
    }

    public class PingTask implements Runnable {
        public final int mtu;

        public PingTask(int x) {
            this.mtu = x;
        }

        @Override
        public void run() {
            BufferedReader reader = null;
            Process proc = null;
            String line;
            try {
                // The payload is mtu minus 28 for the 20-byte IP and 8-byte ICMP headers, and -M
                // do sets don't-fragment, so only a path taking the full packet replies.
                String ping = "ping -c 3 -i 0.2 -W 1 -s " + (mtu - 28) + " -M do " + host;
                Log.info("MTUTest", "ping " + host + " " + mtu);

                proc = Runtime.getRuntime().exec(ping.split(" "));
                reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));

                while ((line = reader.readLine()) != null) {
                    for (Pattern p : patterns) {
                        if (p.matcher(line).matches()) {
                            // The first reply line records the size and ends the task; lines
                            // matching the other patterns don't stop the read loop.
                            if (line.contains("bytes from")) {
                                line = "address:" + host + ", mtu:" + mtu;
                                Log.info("MTUTest", line);

                                if (mtu>MtuTest.this.mtu) {
                                    MtuTest.this.mtu = mtu;
                                }

                                //找到
                                return;
                            }
                        }
                    }
                }
            }
            catch (Exception e) {
                Log.error("MTUTest", e.toString());
                e.printStackTrace();
            }
            finally {
                // Counts down on every exit path, including exceptions, so each started task
                // counts down once.
                latch.countDown();
                com.cylara.utils.FileHelper.closeQuietly(reader);

                if (proc!=null) {
                    proc.destroy();
                }
            }
        }
    }

    public int findMtu() {
        return probeRange(1300, 1490, 5);
    }

    private static void runTest(Handler handler) {
        String[] hosts = new String[]{"8.8.8.8", "www.baidu.com"};
        for (String host : hosts) {
            MtuTest lt = new MtuTest(host);
            int mtu = lt.findMtu();
            if (mtu > 0) {
                TraceLog.getInstance().log("MTUTest:" + host + "," + mtu);

                //record mtu
                final int what = 1008;
                // Sends what 1008 with the MTU in arg1.
                handler.sendMessage(Message.obtain(null, what, mtu, 0));
                break;
            }
        }

        testing = false;
    }

    public static void start(Handler handler) {
        if (!testing) {
            testing = true;
            new Thread(() -> runTest(handler)).start();
        }
    }

    public int probeRange(int start, int end, int step) {
        try {
            // For findMtu, count is (1490-1300)/5 = 38, probing 1490, 1485, ... down to 1305; a
            // count of 0 makes await return at once with the field's current value.
            int count = (end-start)/step;
            latch = new CountDownLatch(count);
            // one ping thread per candidate size, counting down from end
            int mtu = end;
            for (int i = 0; i<count; i++) {
                Thread thread = new Thread(new PingTask(mtu));
                thread.start();

                mtu -= step;
            }

            latch.await();
        }
        catch (Exception e) {
            Log.error("MTUTest", e.toString());
            e.printStackTrace();
        }

        // Outside the try this is the field, not the loop's local.
        return mtu;
    }
}
