/*
 * Mutable pair of left and right short values, both set by the constructor.
 */
package app.bravinix;

public final class ShortPair
{
    public short leftValue;
    public short rightValue;

    public ShortPair(short leftValue, short rightValue)
    {
        this.leftValue = leftValue;
        this.rightValue = rightValue;
    }
}
