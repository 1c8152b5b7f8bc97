/*
 * Returns capture group 1 of the first match of a pattern in a string, or an empty string when
 * nothing matches.
 */
package tormelio.punjabi_instsaver.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexHelper {

    public static String extractGroup(String str, String pattern){
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(str);
        if(m.find()){
            // The pattern needs at least one group, or this throws.
            return m.group(1);
        }
        return "";
    }


}
