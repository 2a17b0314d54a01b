/*
 * Builds lists of PackageEntry tagged with this app's package name, hands them to
 * PackageEntryStore.store and returns its boolean result.
 */
package app.packages;

import android.content.Context;

import app.packageinfo.PackageInfo2;
import app.packageinfo.PackageEntry;
import app.registry.PackageEntryStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PackageRegistry {

  public static boolean registerPackage(Context context,String packageName) {
      List<PackageEntry> list = new ArrayList<PackageEntry>();
      String appPackageName = context.getPackageName();
      list.add(new PackageEntry(appPackageName,packageName));
      return PackageEntryStore.store(context, list);
  }

  public static boolean registerPackages(Context context,Map<String,List<PackageInfo2>> map) {
    // A null map returns false without storing anything; an empty map stores an empty list.
    if(map==null) return false;
      String appPackageName = context.getPackageName();
      List<PackageEntry> list = new ArrayList<PackageEntry>();
      Iterator<String> it = map.keySet().iterator();
        while(it.hasNext()) {
          String key = it.next();
          List<PackageInfo2> temp = map.get(key);
          // A key with a list gives one detailed entry per PackageInfo2, with the key stored as a
          // field; a key mapped to null gives one bare entry built from the key alone, as
          // registerPackage does.
          if(temp!=null) {
            Iterator<PackageInfo2> it2 = temp.iterator();
            while(it2.hasNext()) {
              PackageInfo2 info2 = it2.next();
              list.add(new PackageEntry(info2.getId(), appPackageName, info2.getTitle(), info2.getType(), key, null, info2.getExtra(), info2.getData()));
            }
          }else{
            list.add(new PackageEntry(appPackageName,key));
          }
        }
      return PackageEntryStore.store(context, list);
  }
}
