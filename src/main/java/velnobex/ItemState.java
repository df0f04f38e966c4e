package velnobex;

final class ItemState
{
    Boolean active;
    String label;
    int count;

    public ItemState (FilterSettingsPanel fsp)
    {
	active = Boolean.FALSE;
	label = "";
	count = 0;
    }
}
