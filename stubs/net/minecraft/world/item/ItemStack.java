// Stand-in for Minecraft's item stack (not shipped): an item name and a count.
package net.minecraft.world.item;

public record ItemStack(String item, int count) {
    public static final ItemStack EMPTY = new ItemStack("air", 0);

    public static boolean matches(ItemStack first, ItemStack second) {
        return first.equals(second);
    }

    public ItemStack copy() {
        return new ItemStack(this.item, this.count);
    }
}
