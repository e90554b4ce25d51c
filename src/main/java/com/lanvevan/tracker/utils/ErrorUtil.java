/*
 * Translates numeric server result codes into localized messages. getStrByCode stores the caller's
 * context in a weakly held static field, then looks the code up in a switch whose cases call
 * getStr, which resolves the string resource through that stored context. getStr therefore depends
 * on getStrByCode having set the field first. Codes the switch lacks produce a generic,
 * unlocalized text that carries the number.
 */
package com.lanvevan.tracker.utils;

import android.content.Context;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;

import java.lang.ref.WeakReference;

public class ErrorUtil {

    /**
     * Overwritten on every getStrByCode call and read only by getStr, so getStr always sees the
     * context of the latest call. Held weakly, so a finished activity passed here can be freed.
     */
    private static WeakReference<Context> mContext;
    /**
     * A null context, or one already collected, makes every mapped code return an empty string,
     * while unmapped codes still get the generic text because that path never reads the context.
     */
    public static String getStrByCode(int code,Context context) {
        mContext = new WeakReference<>(context);
        switch (code) {
            // Each literal code maps to the resource named after the same number, so supporting a
            // new code needs both a case here and a matching string resource.
            case 10000:
                return getStr(R.string.code10000);
            case 10001:
                return getStr(R.string.code10001);
            // LOGIN_TIMEOUT, NOT_LOGIN_YET and PWD_CHANAGED come from Constants.NetCode and select
            // the code10002, code10003 and code10015 texts; case labels must be distinct
            // compile-time constants, so adding a literal equal to one of them will not compile.
            case Constants.NetCode.LOGIN_TIMEOUT:
                return getStr(R.string.code10002);
            case Constants.NetCode.NOT_LOGIN_YET:
                return getStr(R.string.code10003);
            case 10004:
                return getStr(R.string.code10004);
            case 10005:
                return getStr(R.string.code10005);
            case 10006:
                return getStr(R.string.code10006);
            case 10007:
                return getStr(R.string.code10007);
            case 10008:
                return getStr(R.string.code10008);
            case 10009:
                return getStr(R.string.code10009);
            case 10010:
                return getStr(R.string.code10010);
            case Constants.NetCode.PWD_CHANAGED:
                return getStr(R.string.code10015);
            case 10016:
                return getStr(R.string.code10016);
            // The 2xxxx range is not contiguous: numbers such as 20024, 20026 and 20028 have no
            // case and fall through to the generic text at the end.
            case 20001:
                return getStr(R.string.code20001);
            case 20002:
                return getStr(R.string.code20002);
            case 20003:
                return getStr(R.string.code20003);
            case 20004:
                return getStr(R.string.code20004);
            case 20005:
                return getStr(R.string.code20005);
            case 20006:
                return getStr(R.string.code20006);
            case 20007:
                return getStr(R.string.code20007);
            case 20008:
                return getStr(R.string.code20008);
            case 20009:
                return getStr(R.string.code20009);
            case 20010:
                return getStr(R.string.code20010);
            case 20011:
                return getStr(R.string.code20011);
            case 20012:
                return getStr(R.string.code20012);
            case 20013:
                return getStr(R.string.code20013);
            case 20014:
                return getStr(R.string.code20014);
            case 20015:
                return getStr(R.string.code20015);
            case 20016:
                return getStr(R.string.code20016);
            case 20017:
                return getStr(R.string.code20017);
            case 20018:
                return getStr(R.string.code20018);
            case 20019:
                return getStr(R.string.code20019);
            case 20020:
                return getStr(R.string.code20020);
            case 20021:
                return getStr(R.string.code20021);
            case 20022:
                return getStr(R.string.code20022);
            case 20023:
                return getStr(R.string.code20023);
            case 20025:
                return getStr(R.string.code20025);
            case 20027:
                return getStr(R.string.code20027);
            // 20084 sits out of numeric order; switch lookup does not depend on case order, so the
            // result is unaffected.
            case 20084:
                return getStr(R.string.code20084);
            case 20029:
                return getStr(R.string.code20029);
            case 20030:
                return getStr(R.string.code20030);
            case 20031:
                return getStr(R.string.code20031);
            case 20032:
                return getStr(R.string.code20032);
            case 20033:
                return getStr(R.string.code20033);
            case 20034:
                return getStr(R.string.code20034);
            case 20035:
                return getStr(R.string.code20035);
            case 20036:
                return getStr(R.string.code20036);
            case 20037:
                return getStr(R.string.code20037);
            case 20040:
                return getStr(R.string.code20040);
            case 20041:
                return getStr(R.string.code20041);
            case 20042:
                return getStr(R.string.code20042);
            case 20043:
                return getStr(R.string.code20043);
            case 20044:
                return getStr(R.string.code20044);
            case 20045:
                return getStr(R.string.code20045);
            case 20046:
                return getStr(R.string.code20046);
            case 20047:
                return getStr(R.string.code20047);
            case 20048:
                return getStr(R.string.code20048);
            case 20049:
                return getStr(R.string.code20049);
            case 20050:
                return getStr(R.string.code20050);
            case 20051:
                return getStr(R.string.code20051);
            case 20052:
                return getStr(R.string.code20052);
            case 20053:
                return getStr(R.string.code20053);
            case 20054:
                return getStr(R.string.code20054);
            case 20055:
                return getStr(R.string.code20055);
            case 20056:
                return getStr(R.string.code20056);
            case 20057:
                return getStr(R.string.code20057);
            case 20058:
                return getStr(R.string.code20058);
            case 20059:
                return getStr(R.string.code20059);
            case 20063:
                return getStr(R.string.code20063);
            case 20064:
                return getStr(R.string.code20064);
            case 20066:
                return getStr(R.string.code20066);
            case 20067:
                return getStr(R.string.code20067);
            case 20068:
                return getStr(R.string.code20068);
            case 20069:
                return getStr(R.string.code20069);
            case 20070:
                return getStr(R.string.code20070);
            case 20071:
                return getStr(R.string.code20071);

            // 20072 to 20077 have no case, nor do 20082 to 20087 apart from 20084 above, nor 20091
            // to 20099.
            case 20078:
                return getStr(R.string.code20078);
            case 20079:
                return getStr(R.string.code20079);
            case 20080:
                return getStr(R.string.code20080);
            case 20081:
                return getStr(R.string.code20081);

            case 20088:
                return getStr(R.string.code20088);
            case 20089:
                return getStr(R.string.code20089);
            case 20090:
                return getStr(R.string.code20090);

            case 20100:
                return getStr(R.string.code20100);
            case 20101:
                return getStr(R.string.code20101);

            case 20102:
                return getStr(R.string.code20102);

        }
        // Reached for any unlisted code, for example 20024 gives "Error:code=20024" in every
        // language.
        return "Error:code=" + code;
    }

    /**
     * Returns an empty string when the weak reference no longer holds a context, including when
     * getStrByCode was given null.
     */
    private static String getStr(int strId) {
        Context context = mContext.get();
        if (context == null) {
            return "";
        }
        return context.getString(strId);
    }
}
