package lorrevel.musictrans.audio2;

/**
 * Plain holder for the x and y coordinates of one spline point.
 */
final class SplinePoint {
    float pointX;
    float pointY;
    
    SplinePoint(Equalizer eq, float x, float y) {
        pointX = x;
        pointY = y;
    }
}
