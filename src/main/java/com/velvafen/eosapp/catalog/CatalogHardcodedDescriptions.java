/*
 * Builds the fixed lists of catalog menu entries, each pairing a label string resource, an icon
 * and an action string that CatalogFragment.actionPerformed parses. Actions take the form
 * "databasePage_<category>_<subcategory>" or "hardcodedPage_<page>_<subpage>", and "*" in the last
 * part turns into a null subcategory or subpage. createArrayForPage returns fixed arrays for the
 * "root", "lenses" and "accessories" pages. createArrayForPageAndSubPage builds the accessory list
 * for one accessory group and keeps only the entries for which Product.buildProducts returns
 * products.
 */
package com.velvafen.eosapp.catalog;

import android.content.Context;
import android.content.res.Resources;

import com.velvafen.eosapp.R;
import com.velvafen.eosapp.common.TransparentListView;
import com.velvafen.eosapp.data.Product;

import java.util.ArrayList;
import java.util.List;

public class CatalogHardcodedDescriptions {

    /**
     * Returns a new array on each call; an unknown or null page name gives a zero-length array,
     * never null.
     */
    public static TransparentListView.ListItemDescription[] createArrayForPage(Context c, String pageName) {

        Resources r = c.getResources();
        
        TransparentListView.ListItemDescription[] d = new TransparentListView.ListItemDescription[0];

        // Comparing from the constant side means a null pageName falls through to the empty
        // default instead of throwing.
        if ("root".equals(pageName)) {
            
            // Root page: six device entries, then four others. Three entries open "Fotocamere"
            // database pages directly, and "Consumabili_*" opens a category with a null
            // subcategory. "hardcodedPage_lenses_*" opens the lenses page without a subpage, and
            // each accessories entry passes its group, e.g. "Accessori per reflex", as the subpage
            // that CatalogFragment stores as hardcodedSubPage.
            d = new TransparentListView.ListItemDescription[] {
            
                    //
                    // DEVICES
                    //
                    
                    // EOS REFLEX
                    new TransparentListView.ListItemDescription(r, R.string.category_reflexes, R.drawable.ic_reflexes,
                            "databasePage_Fotocamere_EOS Fotocamere Reflex Digitali"),
                    // MIRROR-LESS
                    new TransparentListView.ListItemDescription(r, R.string.category_mirroless, R.drawable.ic_mirrorless,
                            "databasePage_Fotocamere_Mirrorless"),
                    // COMPACTE PREMIUM
                    new TransparentListView.ListItemDescription(r, R.string.category_compacts, R.drawable.ic_compacts,
                            "databasePage_Fotocamere_Compatte Premium"),
                    // OBIETTIVI
                    new TransparentListView.ListItemDescription(r, R.string.category_lenses, R.drawable.ic_lenses,
                            "hardcodedPage_lenses_*"),
                    // FLASH
                    new TransparentListView.ListItemDescription(r, R.string.category_flashes, R.drawable.ic_flashes,
                            "databasePage_Flash_Speedlite Flash"),
                    // STAMPANTI FOTOGRAFICHE Professionali
                    new TransparentListView.ListItemDescription(r, R.string.category_pro_printers, R.drawable.ic_pro_printers,
                            "databasePage_Stampanti_Stampanti Fotografiche Professionali"),

                    //
                    // OTHERS
                    //
                    
                    // STAMPANTI: CONSUMABILI
                    new TransparentListView.ListItemDescription(r, R.string.category_consumable, R.drawable.ic_consumable,
                            "databasePage_Consumabili_*"),
                    // ACCESSORI REFLEX: INTERNE AD ACCESSORI
                    new TransparentListView.ListItemDescription(r, R.string.category_accessories_reflexes, R.drawable.ic_accessories_reflexes,
                            "hardcodedPage_accessories_Accessori per reflex"),
                    // ACCESSORI MIRROR-LESS: VOCI INTERNE AD ACCESSORI
                    new TransparentListView.ListItemDescription(r, R.string.category_accessories_mirrorless, R.drawable.ic_accessories_mirrorless,
                            "hardcodedPage_accessories_Accessori per mirrorless"),
                    // ACCESSORI COMPACTE: VOCI INTERNE AD ACCESSORI
                    new TransparentListView.ListItemDescription(r, R.string.category_accessories_compacts, R.drawable.ic_accessories_compacts,
                            "hardcodedPage_accessories_Accessori per compatte"),
            };
            
        } else if ("lenses".equals(pageName)) {
            
            // Seven entries, all in category "Obiettivi EF"; the last uses "*", so its page gets a
            // null subcategory.
            d = new TransparentListView.ListItemDescription[] {
                    new TransparentListView.ListItemDescription(r, R.string.subcat_lenses_multipliers, R.drawable.ic_lenses_multipliers,
                            "databasePage_Obiettivi EF_Moltiplicatori"),
                    new TransparentListView.ListItemDescription(r, R.string.subcat_lenses_fixed, R.drawable.ic_lenses_fixed,
                            "databasePage_Obiettivi EF_Obiettivi Focale Fissa"),
                    new TransparentListView.ListItemDescription(r, R.string.subcat_lenses_stabilized, R.drawable.ic_lenses_stabilized,
                            "databasePage_Obiettivi EF_Obiettivi Stabilizzati"),
                    new TransparentListView.ListItemDescription(r, R.string.subcat_lenses_macro, R.drawable.ic_lenses_macro,
                            "databasePage_Obiettivi EF_Obiettivi Macro"),
                    new TransparentListView.ListItemDescription(r, R.string.subcat_lenses_pc, R.drawable.ic_lenses_pc,
                            "databasePage_Obiettivi EF_Obiettivi Decentrabili"),
                    new TransparentListView.ListItemDescription(r, R.string.subcat_lenses_zoom, R.drawable.ic_lenses_zoom,
                            "databasePage_Obiettivi EF_Obiettivi Zoom"),
                    new TransparentListView.ListItemDescription(r, R.string.subcat_lenses_all, R.drawable.ic_lenses_all,
                            "databasePage_Obiettivi EF_*"),
            };
        
        } else if ("accessories".equals(pageName)) {
            
            // Nineteen entries in the same order as the label and icon arrays in
            // createArrayForPageAndSubPage; the first twelve use the fixed group "Accessori per
            // reflex", the next six "Accessori per obiettivi" and the last "Accessori per flash".
            d = new TransparentListView.ListItemDescription[] {
                    // ALIMENTAZIONE
                    new TransparentListView.ListItemDescription(r, R.string.subcat_accessories_batteries, R.drawable.ic_accessories_batteries,
                            "databasePage_Accessori per reflex_Batterie"),
                    new TransparentListView.ListItemDescription(r, R.string.subcat_accessories_power_supplies, R.drawable.ic_accessories_power_supplies,
                            "databasePage_Accessori per reflex_Alimentatori"),
                    new TransparentListView.ListItemDescription(r, R.string.subcat_accessories_battery_chargers, R.drawable.ic_accessories_battery_chargers,
                            "databasePage_Accessori per reflex_Caricabatterie"),
                    new TransparentListView.ListItemDescription(r, R.string.subcat_accessories_car_battery_chargers, R.drawable.ic_accessories_car_battery_chargers,
                            "databasePage_Accessori per reflex_Caricabatterie da auto"),
                    // MIRINI / MONITOR
                    new TransparentListView.ListItemDescription(r, R.string.subcat_accessories_grips, R.drawable.ic_accessories_grips,
                            "databasePage_Accessori per reflex_Impugnature porta/e con batteria"),
                    new TransparentListView.ListItemDescription(r, R.string.subcat_accessories_focusing_screens, R.drawable.ic_accessories_focusing_screens,
                            "databasePage_Accessori per reflex_Schermi di messa a fuoco"),
                    new TransparentListView.ListItemDescription(r, R.string.subcat_accessories_viewfinder, R.drawable.ic_accessories_viewfinder,
                            "databasePage_Accessori per reflex_Accessori per mirini"),
                    // CONTROLLI
                    new TransparentListView.ListItemDescription(r, R.string.subcat_accessories_shutter_releases, R.drawable.ic_accessories_shutter_releases,
                            "databasePage_Accessori per reflex_Telecomandi a filo"),
                    new TransparentListView.ListItemDescription(r, R.string.subcat_accessories_wireless_shutter_releases, R.drawable.ic_accessories_wireless_shutter_releases,
                            "databasePage_Accessori per reflex_Telecomandi senza filo"),
                    new TransparentListView.ListItemDescription(r, R.string.subcat_accessories_file_transmitter_gps, R.drawable.ic_accessories_file_transmitter_gps,
                            "databasePage_Accessori per reflex_File Transmitter Wireless"),
                    new TransparentListView.ListItemDescription(r, R.string.subcat_accessories_straps_cases, R.drawable.ic_accessories_straps_cases,
                            "databasePage_Accessori per reflex_Tracolle e custodie"),
                    new TransparentListView.ListItemDescription(r, R.string.subcat_accessories_cables, R.drawable.ic_accessories_cables,
                            "databasePage_Accessori per reflex_Cavi"),
                    // ACCESSORI PER OBIETTIVI
                    new TransparentListView.ListItemDescription(r, R.string.subcat_accessories_filters, R.drawable.ic_accessories_filters,
                            "databasePage_Accessori per obiettivi_Filtri"),
                    new TransparentListView.ListItemDescription(r, R.string.subcat_accessories_lens_hoods, R.drawable.ic_accessories_lens_hoods,
                            "databasePage_Accessori per obiettivi_Paraluce"),
                    new TransparentListView.ListItemDescription(r, R.string.subcat_accessories_lens_caps, R.drawable.ic_accessories_lens_caps,
                            "databasePage_Accessori per obiettivi_Copriobiettivi"),
                    new TransparentListView.ListItemDescription(r, R.string.subcat_accessories_lens_attachments, R.drawable.ic_accessories_lens_attachments,
                            "databasePage_Accessori per obiettivi_Lenti addizionali"),
                    new TransparentListView.ListItemDescription(r, R.string.subcat_accessories_extension_tubes, R.drawable.ic_accessories_extension_tubes,
                            "databasePage_Accessori per obiettivi_Tubi di estensione"),
                    new TransparentListView.ListItemDescription(r, R.string.subcat_accessories_lens_cases, R.drawable.ic_accessories_lens_cases,
                            "databasePage_Accessori per obiettivi_Custodie"),
                    // FLASH
                    new TransparentListView.ListItemDescription(r, R.string.subcat_accessories_flash, R.drawable.ic_accessories_flash,
                            "databasePage_Accessori per flash_Accessori per flash"),
            };
            
        }
        
        return d;
        
    }
    
    /**
     * Builds the accessory entries for the group named by subPageName. Unlike the fixed
     * accessories list, it puts the given group into the action strings of the first twelve
     * entries and leaves out entries that have no products.
     */
    public static TransparentListView.ListItemDescription[] createArrayForPageAndSubPage(Context c, String pageName, String subPageName) {

        Resources r = c.getResources();
        
        List<TransparentListView.ListItemDescription> d = null;

        // A page other than "accessories", or a null or empty subPageName, leaves d null and leads
        // to an empty array.
        if ("accessories".equals(pageName) && subPageName != null && !subPageName.equals("")) {

            d = new ArrayList<>();

            // Parallel to accessoriesIcons: one index picks a label and its icon, so both arrays
            // must keep their 19 entries in the same order.
            int[] labelAccessories = {R.string.subcat_accessories_batteries, R.string.subcat_accessories_power_supplies,
                    R.string.subcat_accessories_battery_chargers, R.string.subcat_accessories_car_battery_chargers, R.string.subcat_accessories_grips,
                    R.string.subcat_accessories_focusing_screens, R.string.subcat_accessories_viewfinder,
                    R.string.subcat_accessories_shutter_releases, R.string.subcat_accessories_wireless_shutter_releases, R.string.subcat_accessories_file_transmitter_gps, R.string.subcat_accessories_straps_cases, R.string.subcat_accessories_cables,
                    R.string.subcat_accessories_filters, R.string.subcat_accessories_lens_hoods, R.string.subcat_accessories_lens_caps, R.string.subcat_accessories_lens_attachments, R.string.subcat_accessories_extension_tubes, R.string.subcat_accessories_lens_cases,
                    R.string.subcat_accessories_flash};

            int[] accessoriesIcons = {R.drawable.ic_accessories_batteries, R.drawable.ic_accessories_power_supplies,
                    R.drawable.ic_accessories_battery_chargers, R.drawable.ic_accessories_car_battery_chargers, R.drawable.ic_accessories_grips,
                    R.drawable.ic_accessories_focusing_screens, R.drawable.ic_accessories_viewfinder,
                    R.drawable.ic_accessories_shutter_releases, R.drawable.ic_accessories_wireless_shutter_releases, R.drawable.ic_accessories_file_transmitter_gps, R.drawable.ic_accessories_straps_cases, R.drawable.ic_accessories_cables,
                    R.drawable.ic_accessories_filters, R.drawable.ic_accessories_lens_hoods, R.drawable.ic_accessories_lens_caps, R.drawable.ic_accessories_lens_attachments, R.drawable.ic_accessories_extension_tubes, R.drawable.ic_accessories_lens_cases,
                    R.drawable.ic_accessories_flash};
            
            // Index into both arrays that also picks the category: 0 to 11 the group, 12 to 17 the
            // lens-accessory string, 18 the flash string.
            int i = 0;
            
            for (int labelAcc : labelAccessories) {
                
                // Default category, kept for indices 12 to 17 (filters through lens cases).
                String t = c.getResources().getString(R.string.subcat_accessories_lenses);
                
                if (i <= 11) {
                    // For 0 to 11 (batteries through cables) the category is the group itself:
                    // subPageName "Accessori per mirrorless" with i = 0 gives
                    // "databasePage_Accessori per mirrorless_" followed by the batteries label
                    // text.
                    t = subPageName;
                } else if (i == 18) {
                    // At i = 18 the category and the label come from the same resource, so the
                    // flash entry's category and subcategory texts are equal.
                    t = c.getResources().getString(R.string.subcat_accessories_flash);
                }
                
                // Only the length of the returned array is used here, as a test of whether this
                // category and subcategory have any products.
                Product[] productsForCategory = Product.buildProducts(t,
                        c.getResources().getString(labelAcc), true, false);
                
                // Entries with no products are skipped, so the result can hold fewer than 19
                // items, or none.
                if (productsForCategory.length > 0)
                    d.add(new TransparentListView.ListItemDescription(r, labelAcc, accessoriesIcons[i], "databasePage_" + t + "_" + c.getResources().getString(labelAcc)));

                // Incremented for skipped labels too, which keeps i aligned with the icon array
                // and the category ranges.
                i++;
            }
        }

        TransparentListView.ListItemDescription[] result;

        // A null list and an empty list both give a zero-length array, so callers never receive
        // null.
        if (d != null && d.size() > 0) {
            result = d.toArray(new TransparentListView.ListItemDescription[d.size()]);
        } else {
            result = new TransparentListView.ListItemDescription[0];
        }

        return result;
        
    }
    
}
