/*
 * Pulls one process's section out of an Android ANR traces file by scanning it line by line with a
 * small state machine. It finds a "----- pid" block, checks that the block's Cmd line names the
 * wanted process, and keeps the block's header lines. It then keeps the first thread's stack
 * lines, plus that thread's header line only when it is "main". Reading stops at the end of that
 * stack or once the line cap is passed, and the kept lines are joined with newlines.
 */
package com.ss.android.common.applog;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnrTraceExtractor {

    private static final String TAG = "ANRExtractor";

    /**
     * The loop breaks once the counted lines exceed this value, so up to 151 counted lines can be
     * returned, plus the main thread header, which is not counted.
     */
    private static final int LOG_LINES = 150;
    /**
     * The name group allows only letters, digits and dots, so a Cmd line whose process name
     * contains any other character, such as ':', never matches.
     */
    private static final Pattern RE_CMD_LINE = Pattern.compile(
            "^Cmd +line: +([a-zA-Z0-9.]+) *$");

    /**
     * 从 traces.txt 文件中提取指定进程的 ANR 信息(约 150 行以内)
     * @param path traces.txt 的路径
     * @param myProcName 当前进程名字
     * @return 提取到的内容, 参数为空或文件不可读时返回 null
     */
    public static String extractAnrTrace(String path, String myProcName) {
        if (path == null || path.length() == 0 || myProcName == null || myProcName.length() == 0) return null;

        ArrayList<String> lines = new ArrayList<String>();

        BufferedReader reader = null;
        try {
            File f = new File(path);
            if (!f.isFile() || !f.canRead()) {
                return null;
            }

            reader = new BufferedReader(new FileReader(path));

            String line;
            // States: 0 looks for a pid header, 1 looks for the matching Cmd line, 2 keeps block
            // header lines until the first thread line, and 4 keeps stack lines.
            int state = 0;
            // Starts true so that the break at the bottom of the loop can only fire after state 4
            // has seen a non-stack line.
            boolean inStack = true;
            int outCnt = 0;

            while ((line = reader.readLine()) != null) {

                boolean selected = false;

                if (state == 0) {
                    if (line.startsWith("----- pid")) {
                        state = 1;
                        selected = true;
                    }
                }
                else if (state == 1) {
                    Matcher m = RE_CMD_LINE.matcher(line);
                    boolean mine = m.matches() ? myProcName.equals(m.group(1)) : false;
                    if (mine) {
                        state = 2;
                        selected = true;
                    }

                    // A pid block for another process ends here. Clearing the list drops the pid
                    // line already kept for it, so the next block starts empty.
                    if (line.startsWith("----- end ")) { // previous trace not mine, skip
                        lines.clear();
                        state = 0;
                    }
                }
                else if (state == 2 || state == 3) {
                    if (line.startsWith("\"main\"")) { // main trace
                        state = 4;
                        // The line is added directly rather than through selected, so it does not
                        // count toward LOG_LINES.
                        lines.add(line);
                    }
                    else if (line.startsWith("\"")) { // other trace
                        state = 4;
                    }
                    else if (state == 2) {
                        selected = true;
                    }
                }
                else if (state == 4) {
                    // For example, "  at android.os.Looper.loop" is kept, while a blank line sets
                    // inStack to false and ends the loop.
                    inStack = line.startsWith("  ") && ( // stack lines
                            line.startsWith("  |")
                            || line.startsWith("  at")
                            || line.startsWith("  #")
                            || line.startsWith("  -"));
                    selected = inStack;
                }

                if (selected) {
                    outCnt ++;
                    lines.add(line);
                    if (outCnt > LOG_LINES) break;
                }

                if (!inStack) break; // end of the stack lines
            }
        }
        catch (Throwable e) {
            // Lines gathered before a read failure are still joined and returned.
            Log.d(TAG, "try traces.txt exception: " + e);
        }
        finally {
            try {
                if (reader != null) reader.close();
            }
            catch (Throwable e2) {}
        }

        StringBuilder s = new StringBuilder();
        for (String line : lines) {
            s.append(line).append("\n");
        }

        // If no block matched the process, the result is an empty string, not null.
        return s.toString();
    }
}
