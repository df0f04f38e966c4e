/*
 * Plain row record holding an active flag, a label and a type bit, which start as false, empty and
 * zero.
 */
package velnobex;

final class FileTypeRow
{
    Boolean active;
    String label;
    int typeBit;

    public FileTypeRow (FilterSettingsPanel fsp)
    {
	active = Boolean.FALSE;
	label = "";
	typeBit = 0;
    }
}
