/*
 * Holds the six coefficients of a 2-D affine matrix whose third column is fixed at 0, 0, 1. invert
 * and translate change the instance in place, while getIdentity and clone each return a new
 * object. A matrix shared between owners therefore shows one owner's inversion or translation to
 * all of them.
 */
package belvira;

import java.io.Serializable;

/**
 * A 2-D affine matrix. A point (x, y) maps to (x * M11 + y * M21 + OffsetX, x * M12 + y * M22 +
 * OffsetY).
 */
public class LeadMatrix implements Serializable
{
    private static final long serialVersionUID = 1L;

    private double _m11;
    private double _m12;
    private double _m21;
    private double _m22;
    private double _offsetX;
    private double _offsetY;

    public LeadMatrix(double m11, double m12, double m21, double m22, double offsetX, double offsetY)
    {
        _m11 = m11;
        _m12 = m12;
        _m21 = m21;
        _m22 = m22;
        _offsetX = offsetX;
        _offsetY = offsetY;
    }

    public static LeadMatrix getIdentity()
    {
        return new LeadMatrix(1, 0, 0, 1, 0, 0);
    }

    public double getM11()
    {
        return _m11;
    }

    public double getM12()
    {
        return _m12;
    }

    public double getM21()
    {
        return _m21;
    }

    public double getM22()
    {
        return _m22;
    }

    public double getOffsetX()
    {
        return _offsetX;
    }

    public double getOffsetY()
    {
        return _offsetY;
    }

    public boolean isIdentity()
    {
        // Exact comparison, so a matrix off by rounding error does not count as identity.
        return _m11 == 1 && _m12 == 0 && _m21 == 0 && _m22 == 1 && _offsetX == 0 && _offsetY == 0;
    }

    private double determinant()
    {
        // Determinant of the 2x2 linear part; the offsets don't affect whether the matrix can be
        // inverted.
        return _m11 * _m22 - _m12 * _m21;
    }

    public boolean hasInverse()
    {
        // Also exact: a tiny nonzero determinant counts as invertible.
        return determinant() != 0;
    }

    /** Replaces this matrix by its inverse; throws when it has none. */
    public void invert()
    {
        double det = determinant();
        if (det == 0)
            throw new IllegalStateException("The matrix is not invertible");
        // The linear part is the adjugate divided by det, and the offsets are the old offset
        // mapped back and negated: scale 2 with offset (4, 6) gives det 4, m11 = m22 = 0.5,
        // offsetX = (0*6 - 2*4)/4 = -2, offsetY = -3.
        double m11 = _m22 / det;
        double m12 = -_m12 / det;
        double m21 = -_m21 / det;
        double m22 = _m11 / det;
        double offsetX = (_m21 * _offsetY - _m22 * _offsetX) / det;
        double offsetY = (_m12 * _offsetX - _m11 * _offsetY) / det;
        // All six new values are computed from the old ones first, so none is overwritten before
        // it is read.
        _m11 = m11;
        _m12 = m12;
        _m21 = m21;
        _m22 = m22;
        _offsetX = offsetX;
        _offsetY = offsetY;
    }

    /** Appends a translation: points are moved by (offsetX, offsetY) after this matrix. */
    public void translate(double offsetX, double offsetY)
    {
        // Only the offsets change, so the move applies after the linear part: scale 2 then
        // translate (1, 0) maps x to 2x + 1.
        _offsetX += offsetX;
        _offsetY += offsetY;
    }

    @Override
    public LeadMatrix clone()
    {
        return new LeadMatrix(_m11, _m12, _m21, _m22, _offsetX, _offsetY);
    }
}
