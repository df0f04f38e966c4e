/*
 * Holds up to four bytes taken from the chars of a StringBuffer, with length counting how many of
 * them are in use.
 */
package velnobex;

final class ByteAccumulator
{
    byte[] bytes;
    int length;

    public ByteAccumulator (Base64Encoder base64Encoder)
    {
	bytes = new byte[4];
    }

    public final void reset ()
    {
	for (int i = 0; i < 4; i++)
	{
	    bytes[i] = (byte) 0;
	}
	length = 0;
    }

    /**
     * len must not exceed 4, the array size; each char keeps only its low eight bits when cast to
     * byte.
     */
    public final void load (StringBuffer b, int offs, int len)
    {
	for (int i = 0; i < len; i++)
	{
	    bytes[i] = (byte) b.charAt (offs + i);
	}
	length = len;
    }
}
