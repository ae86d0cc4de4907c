package teldara;

import java.util.Random;

//Important constants!
public class IxeConst {
    //COLOURS (ARGB)
    public final static int c_BLACK = 0xFF000000;
    /**
     * The top byte is alpha, so 0xFF makes each colour fully opaque.
     */
    public final static int c_WHITE = 0xFFFFFFFF;
    public final static int c_GREY  = 0xFF888888;
    
    //MATHS CONSTANTS
    public final static double m_PI  = Math.PI;          // Pi
    public final static double m_TAU = 2*m_PI;             // Tau
    public final static double m_E   = Math.E;            // Euler's Constant
    public final static double m_hPI = m_PI/2;          // half-Pi
    /**
     * Equals 1/sqrt(2), that is half of m_r2.
     */
    public final static double  sin_45  = 0.707106781186548; // sin(pi/4)
    public final static double m_r2     = Math.sqrt(2);    // sqrt(2)

    //IXE RANDOM
    public final static Random ixe_RANDOM = new Random();
    
    //Pretty Log variables
    public final static String log_TRUE  = "\u25A0"; //■
    /**
     * Hollow box for false, paired with the filled box in log_TRUE.
     */
    public final static String log_FALSE = "\u25A1"; //□
}
