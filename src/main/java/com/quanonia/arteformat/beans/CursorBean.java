/*
 * Base for beans filled from a database row by reflection: inject copies each column of the
 * cursor's current row into the public field with the same name. Columns that cannot be matched or
 * assigned are logged and skipped, so one bad column does not stop the others.
 */
package com.quanonia.arteformat.beans;

import android.database.Cursor;
import android.util.Log;

import java.io.Serializable;
import java.lang.reflect.Field;

public abstract class CursorBean implements Serializable {
	
	public void inject(Cursor c) {
	
		// Reads only the cursor's current row, so the caller must move the cursor to a row first.
		for (int i = 0; i < c.getColumnCount(); i++) {
			
			String columnName = null;
			Field field = null;
			
			Object value = null;
			
			try {
				
				columnName = c.getColumnName(i);
				int type = c.getType(i);
				
				// Integer, float and string columns are read; other types, such as null or blob,
				// log an error and leave value null, which is still passed to the field.
				switch (type) {
				case Cursor.FIELD_TYPE_INTEGER:
					value = c.getInt(i);
					break;
				
				case Cursor.FIELD_TYPE_FLOAT:
					value = c.getFloat(i);
					break;
					
				case Cursor.FIELD_TYPE_STRING:
					value = c.getString(i);
					break;

				default:
					Log.e(getClass().getName(), "Not implemented yet");
					break;
				}
				
				Class<? extends CursorBean> myClass = getClass();
				// getField finds only public fields, inherited ones included; a column with no
				// matching field throws NoSuchFieldException, which the last catch logs.
				field = myClass.getField(columnName);
				field.set(this, value);
				
			} catch (IllegalArgumentException e) {
				try {
					//dalle tabelle uscito un float ma i bean aspettavano double
					field.set(this, ((Float)value).doubleValue());
					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}	catch (Exception e) {
				Log.e(getClass().getName(), String.format("property \"%s\" non settata", columnName));
			}
		}	
	}
}
