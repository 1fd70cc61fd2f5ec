/*
 * Holds the string identifiers used for analytics events and offers helpers that record them. The
 * key/value event overload drops calls whose value is empty; otherwise it wraps the pair in a
 * one-entry map and hands it to the map overload. fbEvent sends a bare event name to the Facebook
 * app events logger. Every constant is a plain string, so changing a value changes the name under
 * which an event is recorded, not just the Java identifier.
 */
package privavo.com.android.vidlike.utils;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;

import java.util.HashMap;
import java.util.Map;

public class UmengEvent {
    /**
     * The value is the exact event name recorded, so it must stay as written, including its
     * capitalisation.
     */
    public static final String KEY_VIDEO_FILTER = "VideoFilter";

    /**
     * The value uses snake_case, unlike KEY_VIDEO_FILTER; the recorded name is the value, not the
     * constant name.
     */
    public static final String KEY_DOWNLOAD_FAIL = "download_fail";
    /**
     * The value ends in a 2 that the constant name lacks. Anything matching on this name must use
     * fail_content2, and renaming the constant leaves the recorded text unchanged.
     */
    public static final String KEY_DOWNLOAD_FAIL_CONTENT = "fail_content2";
    /**
     * The value is yes_or_not. If it is used as the key in the key/value overload, a null or empty
     * answer makes that call return before any map is built.
     */
    public static final String KEY_DOWNLOAD_REMEMBER = "yes_or_not";

    /**
     * Each VD_ constant's value equals its own name, so a recorded id can be traced back to its
     * constant by a plain text search. The ids are grouped in blocks rather than one numeric
     * sequence: 001 to 031 here, then 140 to 215, then 032 to 066, then 076 to 131.
     */
    public static final String VD_001 = "VD_001";
    public static final String VD_002 = "VD_002";
    public static final String VD_003 = "VD_003";
    public static final String VD_004 = "VD_004";
    public static final String VD_005 = "VD_005";
    public static final String VD_006 = "VD_006";
    public static final String VD_007 = "VD_007";
    public static final String VD_008 = "VD_008";
    public static final String VD_009 = "VD_009";
    public static final String VD_010 = "VD_010";

    /**
     * Second half of the first block, continuing from VD_010 without a gap up to VD_031.
     */
    public static final String VD_011 = "VD_011";
    public static final String VD_012 = "VD_012";
    public static final String VD_013 = "VD_013";
    public static final String VD_014 = "VD_014";
    public static final String VD_015 = "VD_015";
    public static final String VD_016 = "VD_016";
    public static final String VD_017 = "VD_017";
    public static final String VD_018 = "VD_018";
    public static final String VD_019 = "VD_019";
    public static final String VD_020 = "VD_020";
    public static final String VD_021 = "VD_021";
    public static final String VD_022 = "VD_022";
    public static final String VD_023 = "VD_023";
    public static final String VD_024 = "VD_024";
    public static final String VD_025 = "VD_025";
    public static final String VD_026 = "VD_026";
    public static final String VD_027 = "VD_027";
    public static final String VD_028 = "VD_028";
    public static final String VD_029 = "VD_029";
    public static final String VD_030 = "VD_030";
    public static final String VD_031 = "VD_031";

    /**
     * This block jumps to 140 and appears before 032 in the class, so scrolling in numeric order
     * will miss it; search by name instead.
     */
    public static final String VD_140 = "VD_140";
    public static final String VD_141 = "VD_141";
    public static final String VD_142 = "VD_142";
    public static final String VD_143 = "VD_143";
    public static final String VD_144 = "VD_144";
    public static final String VD_145 = "VD_145";
    public static final String VD_146 = "VD_146";
    public static final String VD_147 = "VD_147";
    public static final String VD_148 = "VD_148";
    public static final String VD_149 = "VD_149";
    public static final String VD_150 = "VD_150";

    /**
     * Continues the 140 block with consecutive numbers from 151 to 183.
     */
    public static final String VD_151 = "VD_151";
    public static final String VD_152 = "VD_152";
    public static final String VD_153 = "VD_153";
    public static final String VD_154 = "VD_154";
    public static final String VD_155 = "VD_155";
    public static final String VD_156 = "VD_156";
    public static final String VD_157 = "VD_157";
    public static final String VD_158 = "VD_158";
    public static final String VD_159 = "VD_159";
    public static final String VD_160 = "VD_160";
    public static final String VD_161 = "VD_161";
    public static final String VD_162 = "VD_162";
    public static final String VD_163 = "VD_163";
    public static final String VD_164 = "VD_164";
    public static final String VD_165 = "VD_165";
    public static final String VD_166 = "VD_166";
    public static final String VD_167 = "VD_167";
    public static final String VD_168 = "VD_168";
    public static final String VD_169 = "VD_169";
    public static final String VD_170 = "VD_170";
    public static final String VD_171 = "VD_171";
    public static final String VD_172 = "VD_172";
    public static final String VD_173 = "VD_173";
    public static final String VD_174 = "VD_174";
    public static final String VD_175 = "VD_175";
    public static final String VD_176 = "VD_176";
    public static final String VD_177 = "VD_177";
    public static final String VD_178 = "VD_178";
    public static final String VD_179 = "VD_179";
    public static final String VD_180 = "VD_180";
    public static final String VD_181 = "VD_181";
    public static final String VD_182 = "VD_182";
    public static final String VD_183 = "VD_183";

    /**
     * Runs from 184 to 215; VD_215 is the highest id declared in this class.
     */
    public static final String VD_184 = "VD_184";
    public static final String VD_185 = "VD_185";
    public static final String VD_186 = "VD_186";
    public static final String VD_187 = "VD_187";
    public static final String VD_188 = "VD_188";
    public static final String VD_189 = "VD_189";
    public static final String VD_190 = "VD_190";
    public static final String VD_191 = "VD_191";
    public static final String VD_192 = "VD_192";
    public static final String VD_193 = "VD_193";
    public static final String VD_194 = "VD_194";
    public static final String VD_195 = "VD_195";
    public static final String VD_196 = "VD_196";
    public static final String VD_197 = "VD_197";
    public static final String VD_198 = "VD_198";
    public static final String VD_199 = "VD_199";
    public static final String VD_200 = "VD_200";
    public static final String VD_201 = "VD_201";
    public static final String VD_202 = "VD_202";
    public static final String VD_203 = "VD_203";
    public static final String VD_204 = "VD_204";
    public static final String VD_205 = "VD_205";
    public static final String VD_206 = "VD_206";
    public static final String VD_207 = "VD_207";
    public static final String VD_208 = "VD_208";
    public static final String VD_209 = "VD_209";
    public static final String VD_210 = "VD_210";
    public static final String VD_211 = "VD_211";
    public static final String VD_212 = "VD_212";
    public static final String VD_213 = "VD_213";
    public static final String VD_214 = "VD_214";
    public static final String VD_215 = "VD_215";


    /**
     * Numbering resumes at 032 here, after the 140 to 215 ids; this block covers 032 to 047.
     */
    public static final String VD_032 = "VD_032";
    public static final String VD_033 = "VD_033";
    public static final String VD_034 = "VD_034";
    public static final String VD_035 = "VD_035";
    public static final String VD_036 = "VD_036";
    public static final String VD_037 = "VD_037";
    public static final String VD_038 = "VD_038";
    public static final String VD_039 = "VD_039";
    public static final String VD_040 = "VD_040";
    public static final String VD_041 = "VD_041";
    public static final String VD_042 = "VD_042";
    public static final String VD_043 = "VD_043";
    public static final String VD_044 = "VD_044";
    public static final String VD_045 = "VD_045";
    public static final String VD_046 = "VD_046";
    public static final String VD_047 = "VD_047";

    /**
     * Consecutive ids 048 through 066.
     */
    public static final String VD_048 = "VD_048";
    public static final String VD_049 = "VD_049";
    public static final String VD_050 = "VD_050";
    public static final String VD_051 = "VD_051";
    public static final String VD_052 = "VD_052";
    public static final String VD_053 = "VD_053";
    public static final String VD_054 = "VD_054";
    public static final String VD_055 = "VD_055";
    public static final String VD_056 = "VD_056";
    public static final String VD_057 = "VD_057";
    public static final String VD_058 = "VD_058";
    public static final String VD_059 = "VD_059";
    public static final String VD_060 = "VD_060";
    public static final String VD_061 = "VD_061";
    public static final String VD_062 = "VD_062";
    public static final String VD_063 = "VD_063";
    public static final String VD_064 = "VD_064";
    public static final String VD_065 = "VD_065";
    public static final String VD_066 = "VD_066";

    /**
     * The next block starts at 076 and runs without gaps to VD_131.
     */
    public static final String VD_076 = "VD_076";
    public static final String VD_077 = "VD_077";
    public static final String VD_078 = "VD_078";
    public static final String VD_079 = "VD_079";
    public static final String VD_080 = "VD_080";
    public static final String VD_081 = "VD_081";
    public static final String VD_082 = "VD_082";
    public static final String VD_083 = "VD_083";
    public static final String VD_084 = "VD_084";
    public static final String VD_085 = "VD_085";
    public static final String VD_086 = "VD_086";
    public static final String VD_087 = "VD_087";
    public static final String VD_088 = "VD_088";
    public static final String VD_089 = "VD_089";
    public static final String VD_090 = "VD_090";
    public static final String VD_091 = "VD_091";
    public static final String VD_092 = "VD_092";
    public static final String VD_093 = "VD_093";
    public static final String VD_094 = "VD_094";
    public static final String VD_095 = "VD_095";
    public static final String VD_096 = "VD_096";
    public static final String VD_097 = "VD_097";
    public static final String VD_098 = "VD_098";
    public static final String VD_099 = "VD_099";
    public static final String VD_100 = "VD_100";
    public static final String VD_101 = "VD_101";
    public static final String VD_102 = "VD_102";
    public static final String VD_103 = "VD_103";
    public static final String VD_104 = "VD_104";
    public static final String VD_105 = "VD_105";
    public static final String VD_106 = "VD_106";
    public static final String VD_107 = "VD_107";
    public static final String VD_108 = "VD_108";
    public static final String VD_109 = "VD_109";
    public static final String VD_110 = "VD_110";
    public static final String VD_111 = "VD_111";
    public static final String VD_112 = "VD_112";
    public static final String VD_113 = "VD_113";
    public static final String VD_114 = "VD_114";
    public static final String VD_115 = "VD_115";
    public static final String VD_116 = "VD_116";
    public static final String VD_117 = "VD_117";
    public static final String VD_118 = "VD_118";
    public static final String VD_119 = "VD_119";
    public static final String VD_120 = "VD_120";
    public static final String VD_121 = "VD_121";
    public static final String VD_122 = "VD_122";
    public static final String VD_123 = "VD_123";
    public static final String VD_124 = "VD_124";
    public static final String VD_125 = "VD_125";
    public static final String VD_126 = "VD_126";
    public static final String VD_127 = "VD_127";
    public static final String VD_128 = "VD_128";
    public static final String VD_129 = "VD_129";
    public static final String VD_130 = "VD_130";
    public static final String VD_131 = "VD_131";

    // Facebook app event names
    public static final String KEY_FB_FIRST_OPEN = "first_open";
    /**
     * These values are mixed case and are passed unchanged to fbEvent, so the Facebook event name
     * is exactly this text.
     */
    public static final String KEY_FB_REOPEN = "ReOpen";
    public static final String KEY_FB_DOWNLOAD = "Download";
    public static final String KEY_FB_PLAY = "Play";
    public static final String KEY_FB_SHARE = "Share";
    public static final String KEY_FB_SAVE_WHATSAPP = "SaveWhatsApp";
    /**
     * The value contains a space; the event is recorded under Set ringtone exactly as written
     * here.
     */
    public static final String KEY_FB_SET_RINGTONG = "Set ringtone";

    /**
     * Overload for an event without parameters; it takes the same ids as the other overloads.
     */
    public static void event(Context context, String eventId) {
    }

    /**
     * Records one parameter. A null or empty value returns early, so nothing reaches the map
     * overload, not even an event without parameters. For example, event(ctx, VD_010,
     * KEY_DOWNLOAD_REMEMBER, "") stops here, while the value "yes" yields the map
     * {yes_or_not=yes}. The key is not checked and may be null, which HashMap accepts.
     */
    public static void event(Context context, String eventId, String key, String value) {
        if (TextUtils.isEmpty(value)) return;
        // A new map is built on each call and holds exactly one entry, so the map overload always
        // receives a map of size 1 from this path.
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        event(context, eventId, map);
    }

    /**
     * Entry point for events with parameters. From the key/value overload it receives a one-entry
     * map whose value is non-empty.
     */
    public static void event(Context context, String eventId, Map<String, String> map) {
    }

    /**
     * Logs a named event with no parameters through the Facebook SDK. It creates a new
     * AppEventsLogger for the given context on every call rather than keeping one.
     */
    public static void fbEvent(Context context, String eventId){
        AppEventsLogger.newLogger(context).logEvent(eventId);
    }

}
