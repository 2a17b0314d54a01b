package com.sq.sdkhotfix.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Pair;

import com.sq.sdkhotfix.skin.listener.SkinChangeObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resolves the SDK's resources: from a loaded skin pack when it holds the same name, else from the
 * context's own resources.
 */
public class SkinManager {
    /**
     * Its resources are the fallback, so set it before any getter.
     */
    public Context context;
    /** Loaded skin packs by package name. */
    public final Map<String, Resources> skinResources = new HashMap<>();
    public SkinSupport skinSupport;
    public final List<SkinChangeObserver> observers = new ArrayList<>();

    private static class Holder {
        private static final SkinManager INSTANCE = new SkinManager();
    }

    public static SkinManager getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isSkinLoaded() {
        // True once any pack is stored, even if that pack holds none of the asked names.
        return !skinResources.isEmpty();
    }

    /**
     * The first loaded skin pack that holds a resource of this name and type, with its id there;
     * (null, 0) when none does.
     */
    public Pair<Resources, Integer> getSkinResource(String resName, String type) {
        // Iteration follows HashMap order, so with several packs the one chosen for a shared name
        // is not fixed.
        for (Map.Entry<String, Resources> entry : skinResources.entrySet()) {
            // getIdentifier gives 0 when the pack lacks the name.
            int id = entry.getValue().getIdentifier(resName, type, entry.getKey());
            if (id != 0) {
                return new Pair<>(entry.getValue(), id);
            }
        }
        return new Pair<>(null, 0);
    }

    private Pair<Resources, Integer> find(int id, String type) {
        if (isSkinLoaded() && context != null) {
            // Looks up by entry name: R.string.title becomes "title". A pack replaces a resource
            // by giving it the same name and type.
            Pair<Resources, Integer> skin = getSkinResource(context.getResources().getResourceEntryName(id), type);
            if (skin.first != null) {
                return skin;
            }
        }
        return new Pair<>(context.getResources(), id);
    }

    public String getString(int id) {
        Pair<Resources, Integer> res = find(id, "string");
        return res.first.getString(res.second);
    }

    /**
     * type is the resource type searched for in a pack, for example "drawable" or "mipmap".
     */
    public Drawable getDrawable(int id, String type) {
        Pair<Resources, Integer> res = find(id, type);
        return res.first.getDrawable(res.second, null);
    }

    public int getColor(int id) {
        Pair<Resources, Integer> res = find(id, "color");
        return res.first.getColor(res.second, null);
    }

    public ColorStateList getColorStateList(int id) {
        // Color state lists are looked up under "color", the same type as plain colors.
        Pair<Resources, Integer> res = find(id, "color");
        return res.first.getColorStateList(res.second, null);
    }
}
