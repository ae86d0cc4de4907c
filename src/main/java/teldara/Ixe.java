/*
 * Small numeric helpers: clamp bounds a value to a range, and to_radix turns int or long values
 * into uppercase digit strings, with the one-argument forms using base 16.
 */
package teldara;

public class Ixe {
    //HELPER METHODS
    public static int clamp(int v, int min, int max){
        // If min exceeds max, the second check wins and max is returned.
        if(v < min) v = min;
        if(v >max) v = max;
        return v;
    }
    
    public static String to_radix(int v){ //convert to hex
        return to_radix(v, 16);
    }
    public static String to_radix(long v){ //convert to hex
        return to_radix(v, 16);
    }
    public static String to_radix(int v, int radix){ //convert to radix
        // Zero is returned early because Math.log(0) is negative infinity.
        if(v == 0) return "0";
        String digits = "";
        // Index of the leading digit; e.g. 255 in base 16 gives 1 and pow 16, then digits 15 and
        // 15, "FF".
        int primary_digit = (int) Math.floor(Math.log(v)/Math.log(radix));
        int pow = (int) Math.pow(radix, primary_digit);
        for(int i = 0; i <= primary_digit; i++){
            int d = v / pow;
            char c;
            if(d > 9) c = (char) (65 + (d-10)); //digits above 9 become letters
            else c = (char) (48 + d);
            digits += c;
            v = v % pow;
            pow /= radix;
        }
        return digits;
    }
    public static String to_radix(long v, int radix){ //convert to radix
        if(v == 0L) return "0";
        String digits = "";
        // Same scheme as the int form, with long quotient and power.
        int primary_digit = (int) Math.floor(Math.log(v)/Math.log(radix));
        long pow = (long) Math.pow(radix, primary_digit);
        for(int i = 0; i <= primary_digit; i++){
            long d = v / pow;
            char c;
            if(d > 9) c = (char) (65 + (d-10)); //digits above 9 become letters
            else c = (char) (48 + d);
            digits += c;
            v = v % pow;
            pow /= radix;
        }
        return digits;
    }
}
