/*
 * Measures what the player has earned since a session began by comparing the inventory and the
 * sidebar purse with a snapshot taken at the start. startSession records item counts per id and
 * the purse. update, throttled to every 500 ms, rebuilds the list of positive gains, prices each
 * id, sorts the list by value and recomputes the purse gain. Prices come from two JSON endpoints
 * fetched asynchronously every five minutes and swapped in as whole maps, so the game thread only
 * ever reads them. getDisplayEntries and getTotalProfit read the results of the last update.
 */
package com.alsavex.manager;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alsavex.AlsaVexMod;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;

/**
 * Tracks a profit session: the inventory's gains per SkyBlock item id and the purse's gain since the session
 * started, priced from the bazaar (sell price) or else the lowest BIN.
 */
public class ProfitManager {

    /** One HUD row: a gained item, or the purse gain. */
    public static class ProfitEntry {
        /**
         * True only for the purse row, which has no icon stack, rarity or count.
         */
        public final boolean isPurse;
        public final ItemStack iconStack;
        public final String displayName;
        public final int count;
        public final double totalValue;
        /**
         * Null when no tooltip line names a rarity; rarityColor is then 0.
         */
        public final String rarity;
        public final int rarityColor;

        ProfitEntry(boolean isPurse, ItemStack iconStack, String displayName, int count, double totalValue,
                    String rarity, int rarityColor) {
            this.isPurse = isPurse;
            this.iconStack = iconStack;
            this.displayName = displayName;
            this.count = count;
            this.totalValue = totalValue;
            this.rarity = rarity;
            this.rarityColor = rarityColor;
        }
    }

    /**
     * Milliseconds between recomputations in update.
     */
    private static final long UPDATE_INTERVAL = 500;
    /**
     * Five minutes, in milliseconds, between price fetches.
     */
    private static final long PRICE_REFRESH = 5 * 60_000;
    /**
     * The word boundaries stop COMMON from matching inside UNCOMMON.
     */
    private static final Pattern RARITY = Pattern.compile(
            "\\b(VERY SPECIAL|SPECIAL|DIVINE|MYTHIC|LEGENDARY|EPIC|RARE|UNCOMMON|COMMON)\\b");
    /**
     * Captures digits with commas and dots, e.g. "Purse: 12,345.6"; readPurse drops the commas
     * before parsing.
     */
    private static final Pattern PURSE = Pattern.compile("Purse: ([\\d,.]+)");

    private final HttpClient http = HttpClient.newHttpClient();
    // Replaced whole by the fetch threads; a failed fetch keeps the last prices.
    private volatile Map<String, Double> bazaarPrices = Map.of();
    private volatile Map<String, Double> binPrices = Map.of();
    private long lastPriceFetch;
    private long lastUpdate;

    private boolean active;
    private Map<String, Integer> startCounts = Map.of();
    /**
     * -1 when the sidebar had no purse line at the start; update then adopts the first purse it
     * sees.
     */
    private double startPurse;
    private List<ProfitEntry> gains = List.of();
    private double purseGain;

    public void startSession() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // This snapshot is the baseline that every later count is compared with; the stacks map
        // passed in here is thrown away.
        startCounts = countItems(mc.player.getInventory(), new HashMap<>());
        startPurse = readPurse();
        gains = List.of();
        purseGain = 0;
        // Zeroing both times makes the next update run at once and refetch prices.
        lastPriceFetch = 0;
        lastUpdate = 0;
        active = true;
    }

    /** Starts a session unless one is running, and says which in chat: /chud profit start and the settings button. */
    public void startSessionAndTell() {
        if (active) AlsaVexMod.chat("§c§lProfit session already active!");
        else { startSession(); AlsaVexMod.chat("§a§lProfit tracking started!"); }
    }

    public void resetSession() {
        // Only the flag and the results are cleared; startCounts stays until the next startSession
        // replaces it.
        active = false;
        gains = List.of();
        purseGain = 0;
    }

    public boolean isSessionActive() {
        return active;
    }

    public boolean hasData() {
        return !gains.isEmpty() || purseGain > 0;
    }

    public void update() {
        long now = System.currentTimeMillis();
        // Does nothing while no session is active or within 500 ms of the last run.
        if (!active || now - lastUpdate < UPDATE_INTERVAL) return;
        lastUpdate = now;
        if (now - lastPriceFetch >= PRICE_REFRESH) {
            // The fetch time is stamped before the asynchronous requests finish, so a failing
            // endpoint is tried again only after another five minutes.
            lastPriceFetch = now;
            fetchPrices();
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        Map<String, ItemStack> stacks = new HashMap<>();
        List<ProfitEntry> list = new ArrayList<>();
        // Only gains count: an id held fewer times than at the start adds nothing.
        countItems(mc.player.getInventory(), stacks).forEach((id, count) -> {
            // 64 at the start and 100 now gives 36; an id not seen at the start counts from 0.
            int gained = count - startCounts.getOrDefault(id, 0);
            // Ids without a known price still get an entry, worth 0.
            if (gained > 0) list.add(itemEntry(stacks.get(id), gained, unitPrice(id)));
        });
        // Sorted by total value, highest first.
        list.sort(Comparator.comparingDouble((ProfitEntry e) -> e.totalValue).reversed());
        gains = list;

        // A purse missing at the start is taken as the start once the sidebar shows it.
        double purse = readPurse();
        // While the sidebar lacks a purse, startPurse stays -1. Once the start is known, a missing
        // purse now keeps the last gain, and a drop below the start shows as 0 rather than a loss;
        // 10,000 rising to 12,500 gives 2,500.
        if (startPurse < 0) startPurse = purse;
        else if (purse >= 0) purseGain = Math.max(0, purse - startPurse);
    }

    /** Gained items, most valuable first, cut to the HUD's max items, then the purse gain if it grew. */
    public List<ProfitEntry> getDisplayEntries() {
        int max = AlsaVexMod.config.getConfig().profitMaxItems;
        // The HUD row limit comes from the config. The rows are copied into a new list so that
        // adding the purse row leaves gains untouched.
        List<ProfitEntry> list = new ArrayList<>(gains.subList(0, Math.min(max, gains.size())));
        // The purse row always comes last, whatever its value compared with the items.
        if (purseGain > 0) list.add(new ProfitEntry(true, null, "Purse", 0, purseGain, null, 0));
        return list;
    }

    public double getTotalProfit() {
        // Sums every gain, not just the rows kept by the HUD limit.
        return gains.stream().mapToDouble(e -> e.totalValue).sum() + purseGain;
    }

    /** Item counts per SkyBlock id; fills stacks with one stack of each id. */
    private static Map<String, Integer> countItems(Inventory inventory, Map<String, ItemStack> stacks) {
        Map<String, Integer> counts = new HashMap<>();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            String id = skyblockId(stack);
            // Items without a SkyBlock id are skipped entirely.
            if (stack.isEmpty() || id.isEmpty()) continue;
            // Stacks of the same id in different slots are summed, and the first stack seen is
            // kept as the icon.
            counts.merge(id, stack.getCount(), Integer::sum);
            stacks.putIfAbsent(id, stack);
        }
        return counts;
    }

    /** The SkyBlock id a server puts in the item's custom data, or "" for plain items. */
    private static String skyblockId(ItemStack stack) {
        // getStringOr gives "" when the tag has no id.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getStringOr("id", "");
    }

    private static ProfitEntry itemEntry(ItemStack stack, int count, double unitPrice) {
        Minecraft mc = Minecraft.getInstance();
        String rarity = null;
        List<Component> lines = stack.getTooltipLines(Item.TooltipContext.EMPTY, mc.player, TooltipFlag.NORMAL);
        // The rarity line is the last lore line naming a rarity, e.g. "LEGENDARY DRILL".
        for (int i = lines.size() - 1; i > 0 && rarity == null; i--) {
            Matcher m = RARITY.matcher(ChatFormatting.stripFormatting(lines.get(i).getString()));
            if (m.find()) rarity = m.group(1);
        }
        String name = ChatFormatting.stripFormatting(stack.getHoverName().getString());
        // Total value is count times unit price; 36 items at 2.5 coins each gives 90.
        return new ProfitEntry(false, stack, name, count, count * unitPrice, rarity,
                rarity == null ? 0 : rarityColor(rarity));
    }

    private static int rarityColor(String rarity) {
        return switch (rarity) {
            case "COMMON" -> 0xFFFFFFFF;
            case "UNCOMMON" -> 0xFF55FF55;
            case "RARE" -> 0xFF5555FF;
            case "EPIC" -> 0xFFAA00AA;
            case "LEGENDARY" -> 0xFFFFAA00;
            case "MYTHIC" -> 0xFFFF55FF;
            case "DIVINE" -> 0xFF55FFFF;
            // Any other matched rarity, such as SPECIAL or VERY SPECIAL, gets red.
            default -> 0xFFFF5555;
        };
    }

    /** The bazaar sell price, else the lowest BIN, else 0. */
    private double unitPrice(String id) {
        // The bazaar price takes precedence; the BIN map is consulted only when the bazaar has no
        // entry for the id.
        Double price = bazaarPrices.get(id);
        if (price == null) price = binPrices.get(id);
        return price == null ? 0 : price;
    }

    /** The purse from the sidebar's "Purse: 12,345" line, or -1 without one. */
    private static double readPurse() {
        for (String line : LocationDetector.readSidebar()) {
            Matcher m = PURSE.matcher(line);
            // Only the first sidebar line with a purse match is parsed; "12,345" becomes 12345.
            if (m.find()) return Double.parseDouble(m.group(1).replace(",", ""));
        }
        return -1;
    }

    private void fetchPrices() {
        // A system property can override the URL. Each bazaar product id maps to its quick_status
        // sellPrice.
        fetch(System.getProperty("alsavex.bazaarUrl", "https://api.hypixel.net/v2/skyblock/bazaar"), json -> {
            Map<String, Double> prices = new HashMap<>();
            json.getAsJsonObject("products").entrySet().forEach(e -> prices.put(e.getKey(),
                    e.getValue().getAsJsonObject().getAsJsonObject("quick_status").get("sellPrice").getAsDouble()));
            // Assigning a fresh map to the volatile field publishes it to the game thread all at
            // once.
            bazaarPrices = prices;
        });
        fetch(System.getProperty("alsavex.lowestBinUrl", "https://moulberry.codes/lowestbin.json"), json -> {
            Map<String, Double> prices = new HashMap<>();
            // The lowest-BIN response is read as a flat object mapping each id to its price.
            json.entrySet().forEach(e -> prices.put(e.getKey(), e.getValue().getAsDouble()));
            binPrices = prices;
        });
    }

    /** Fetches and reads a JSON object on the HTTP client's threads; a failure is dropped. */
    private void fetch(String url, Consumer<JsonObject> read) {
        // The response status is not checked. A body that fails to parse or lacks the expected
        // fields throws inside thenAccept, and the previous map stays.
        http.sendAsync(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString())
                .thenAccept(response -> read.accept(JsonParser.parseString(response.body()).getAsJsonObject()));
    }
}
