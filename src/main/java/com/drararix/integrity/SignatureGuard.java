/*
 * Reads the app's first signing signature, hashes its character form with String.hashCode, and, if
 * the hash differs from a fixed expected value, schedules a process exit on the main thread a few
 * seconds later.
 */
package com.drararix.integrity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

/**
 * 签名校验守卫类
 * 通过比对APP签名：判断程序包是否被篡改
 * 如果被篡改就不能正常打开
 */
public class SignatureGuard {

    public static void checkSignature(final Context context) {
        Signature[] signatures = null;
        try {
            // Any lookup failure is swallowed, leaving signatures null, so the check is skipped
            // and the app keeps running.
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            signatures = info.signatures;
        } catch (Exception e) {
        }
        if (signatures != null && signatures[0] != null) {
            //获取签名字符串
            String signature = signatures[0].toCharsString();
            //判断如果哈希值与预期不一样（说明被篡改），则多少秒之后退出程序
            if (signature != null && signature.hashCode() != Integer.valueOf("1064545897").intValue()) {
                // Bound to the main looper, so the exit runs there whatever thread calls this
                // method.
                Handler handler = new Handler(Looper.getMainLooper());
                //随机在两秒到六秒之后结束程序
                int delayTime = new Random().nextInt(5) + 2;
                // nextInt(5) gives 0 to 4, so the delay is 2 to 6 seconds; for example, 3 gives
                // 5000 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.exit(0);
                    }
                }, delayTime * 1000);
            }
        }
    }

}
