/*
 * DBFlow adapter that maps BookmarkData objects to and from rows of the BookmarkData table. The
 * static properties name the columns for query building, while the bind methods fill the
 * placeholders of the SQL strings at the bottom in the same column order, and loadFromCursor reads
 * a row back into a model. The UUID key is turned into its TEXT form by a single UUIDConverter
 * held by the adapter instance. Every id conversion goes through that converter, so the adapter
 * must be built by DBFlow with a holder that supplies it.
 */
package com.fentarix.openclipart.storage;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.converter.UUIDConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.UUID;

public final class BookmarkData_Table extends ModelAdapter<BookmarkData> {
  /**
   * Primary Key
   */
  public static final  TypeConvertedProperty<String, UUID> id = new TypeConvertedProperty(BookmarkData.class,"id", true, new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
        return ((BookmarkData_Table)FlowManager.getInstanceAdapter(modelClass)).global_typeConverterUUIDConverter;
      }
    });

  public static final  Property<Integer> clipart_id = new Property<Integer>(BookmarkData.class,"clipart_id");

  public static final  Property<String> clipart_filename = new Property<String>(BookmarkData.class,"clipart_filename");

  public static final  Property<String> imageThumbUrl = new Property<String>(BookmarkData.class,"imageThumbUrl");

  public static final  Property<String> imageThumbFilePath = new Property<String>(BookmarkData.class,"imageThumbFilePath");

  public static final  Property<String> imageFullFilePath = new Property<String>(BookmarkData.class,"imageFullFilePath");

  public static final  Property<String> category = new Property<String>(BookmarkData.class,"category");

  /**
   * Order matches the column lists in the creation, insert and update queries below.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,clipart_id,clipart_filename,imageThumbUrl,imageThumbFilePath,imageFullFilePath,category
    };

   /**
    * Shared by every bind, load and condition method whenever the id is converted.
    */
   private final UUIDConverter global_typeConverterUUIDConverter;

  public BookmarkData_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The cast relies on the holder having registered a UUIDConverter for UUID.
    global_typeConverterUUIDConverter = (UUIDConverter) holder.getTypeConverterForClass(UUID.class);
  }

  @Override
  public final Class<BookmarkData> getModelClass() {
    return BookmarkData.class;
  }

  @Override
  public final String getTableName() {
    return "`BookmarkData`";
  }

  @Override
  public final BookmarkData newInstance() {
    return new BookmarkData();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Adds backticks when missing, so both "category" and "`category`" reach the same case; any
    // unknown name such as "title" falls through to the exception.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`":
        return id;
      case "`clipart_id`":
        return clipart_id;
      case "`clipart_filename`":
        return clipart_filename;
      case "`imageThumbUrl`":
        return imageThumbUrl;
      case "`imageThumbFilePath`":
        return imageThumbFilePath;
      case "`imageFullFilePath`":
        return imageFullFilePath;
      case "`category`":
        return category;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, BookmarkData model) {
    // A null id is stored as null directly instead of being passed to the converter.
    values.put("`id`", model.id != null ?  global_typeConverterUUIDConverter.getDBValue( model.id) : null);
    values.put("`clipart_id`", model.clipart_id);
    values.put("`clipart_filename`", model.clipart_filename);
    values.put("`imageThumbUrl`", model.imageThumbUrl);
    values.put("`imageThumbFilePath`", model.imageThumbFilePath);
    values.put("`imageFullFilePath`", model.imageFullFilePath);
    values.put("`category`", model.category);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, BookmarkData model, int start) {
    // The start offset lets a caller shift these seven values past earlier bound arguments; with
    // start 0 they fill positions 1 to 7 of the insert query.
    statement.bindStringOrNull(1 + start, model.id != null ?  global_typeConverterUUIDConverter.getDBValue( model.id) : null);
    statement.bindNumberOrNull(2 + start, model.clipart_id);
    statement.bindStringOrNull(3 + start, model.clipart_filename);
    statement.bindStringOrNull(4 + start, model.imageThumbUrl);
    statement.bindStringOrNull(5 + start, model.imageThumbFilePath);
    statement.bindStringOrNull(6 + start, model.imageFullFilePath);
    statement.bindStringOrNull(7 + start, model.category);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, BookmarkData model) {
    // Positions 1 to 7 are the SET values and position 8 is the WHERE key; both take the model's
    // current id, so the row is found by its id and rewritten with that same id.
    statement.bindStringOrNull(1, model.id != null ?  global_typeConverterUUIDConverter.getDBValue( model.id) : null);
    statement.bindNumberOrNull(2, model.clipart_id);
    statement.bindStringOrNull(3, model.clipart_filename);
    statement.bindStringOrNull(4, model.imageThumbUrl);
    statement.bindStringOrNull(5, model.imageThumbFilePath);
    statement.bindStringOrNull(6, model.imageFullFilePath);
    statement.bindStringOrNull(7, model.category);
    statement.bindStringOrNull(8, model.id != null ?  global_typeConverterUUIDConverter.getDBValue( model.id) : null);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, BookmarkData model) {
    // Fills the single WHERE placeholder of the delete query.
    statement.bindStringOrNull(1, model.id != null ?  global_typeConverterUUIDConverter.getDBValue( model.id) : null);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, BookmarkData model) {
    // getColumnIndex returns -1 when the projection lacks the column; a missing or NULL id still
    // goes through the converter, with null as input.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.id = global_typeConverterUUIDConverter.getModelValue(cursor.getString(index_id));
    } else {
      model.id = global_typeConverterUUIDConverter.getModelValue(null);
    }
    // An explicit null default means a missing or NULL clipart_id yields null rather than 0; the
    // string columns use the same fall-back-to-default getters.
    model.clipart_id = cursor.getIntOrDefault("clipart_id", null);
    model.clipart_filename = cursor.getStringOrDefault("clipart_filename");
    model.imageThumbUrl = cursor.getStringOrDefault("imageThumbUrl");
    model.imageThumbFilePath = cursor.getStringOrDefault("imageThumbFilePath");
    model.imageFullFilePath = cursor.getStringOrDefault("imageFullFilePath");
    model.category = cursor.getStringOrDefault("category");
  }

  @Override
  public final boolean exists(BookmarkData model, DatabaseWrapper wrapper) {
    // Runs a count query limited to this model's primary-key clause to tell whether its row is
    // already stored.
    return SQLite.selectCountOf()
    .from(BookmarkData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(BookmarkData model) {
    OperatorGroup clause = OperatorGroup.clause();
    // invertProperty gives the String-typed view of id, so the comparison uses the converted TEXT
    // key; a null id compares against null.
    clause.and(id.invertProperty().eq(model.id != null ?  global_typeConverterUUIDConverter.getDBValue( model.id) : null));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // id is TEXT holding the UUID's string form; no column other than the key has a constraint.
    return "CREATE TABLE IF NOT EXISTS `BookmarkData`(`id` TEXT, `clipart_id` INTEGER, `clipart_filename` TEXT, `imageThumbUrl` TEXT, `imageThumbFilePath` TEXT, `imageFullFilePath` TEXT, `category` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Placeholder order here must stay in step with bindToUpdateStatement, including the trailing
    // WHERE key.
    return "UPDATE `BookmarkData` SET `id`=?,`clipart_id`=?,`clipart_filename`=?,`imageThumbUrl`=?,`imageThumbFilePath`=?,`imageFullFilePath`=?,`category`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `BookmarkData` WHERE `id`=?";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Column order must stay in step with bindToInsertStatement and bindToInsertValues.
    return "INSERT INTO `BookmarkData`(`id`,`clipart_id`,`clipart_filename`,`imageThumbUrl`,`imageThumbFilePath`,`imageFullFilePath`,`category`) VALUES (?,?,?,?,?,?,?)";
  }
}
