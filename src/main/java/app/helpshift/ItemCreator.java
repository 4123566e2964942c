/*
 * Parcelable creator shared by two types: type 0 reads and allocates Faq objects, and any other
 * type value produces Section objects.
 */
package app.helpshift;

import android.os.Parcel;
import android.os.Parcelable;

import com.helpshift.support.Faq;
import com.helpshift.support.Section;

public final class ItemCreator implements Parcelable.Creator {
  public final int type;
  
  public ItemCreator(int type){
    this.type = type;
  }

  @Override
  public final Object createFromParcel(Parcel parcel) {
    // Example: both new ItemCreator(1) and new ItemCreator(-5) take the default branch and read a
    // Section.
    switch (type) {
      default:
        return new Section(parcel);
      case 0:
        return new Faq(parcel);
    } 
  }

  @Override
  public final Object[] newArray(int size) {
    switch (type) {
      default:
        return new Section[size];
      case 0:
        return new Faq[size];
    } 
  }
}
