package velnobex;

final class NameBuffer extends Object {
    String[] parts = new String[3];

    public NameBuffer(FileTable table) {
    }
}
