/*
 * A debug screen that runs typed SQL against one of the local databases and shows the result. The
 * toggle and text field bind through the DbType and Sql accessors. onResume fills the toggle's
 * choices, and the Run button passes the current text and type to DatabaseQueries, logs the output
 * and shows it on screen.
 */
package app.clinical;

public class RunSqlPage extends MobileScreen {

   /**
    * Defaults to 2, the "Role" choice listed in onResume.
    */
   private long dbType = 2L;
   private String sql = "";

   public RunSqlPage()
   {
      setTitle( "Run SQL" );
   }

   @Override
   public Widget2 createLayout()
   {
       VerticalPanel layout = newFlexRow( Orientation.VERTICAL );

       // Both fields are assigned here and used by onResume and handleCustomButton, so the layout
       // must be created before either runs.
       dbTypeField = newToggleWithLabel( "Database Type" , false );
       dbTypeField.setSourceProperty( "DbType" );
       layout.add( dbTypeField );

       final TextInput sqlField = newTextFieldWithHint( true , "SQL" );
       sqlField.setSourceProperty( "Sql" );
       layout.add( sqlField );

       outputField = newStyledBodyLabel( 0 );
       layout.add( outputField );
       return layout;

   }

    private TextItemView dbTypeField = null;
   private TextView outputField     = null;

    @Override
    public void onResume()
    {
        super.onResume();
        final AnswerMap choices = new AnswerMap();
        // These numbers match the types LogonManager opens: 0 user, 1 reference, 2 in
        // startRoleSession, and 3 device.
        choices.addLabelledNumber( 3L, "Device");
        choices.addLabelledNumber( 1L, "Reference");
        choices.addLabelledNumber( 0L, "User");
        choices.addLabelledNumber( 2L, "Role");
        choices.addLabelledNumber( 4L, "Organisation");

        dbTypeField.setChoices( choices );
    }

   @Override
   public boolean getRefreshable()
   {
      return false;
   }

   @Override
   public Object loadData()
   {
      return null;
   }

   @Override
   public void onDataLoaded( Object data )
   {
   }

   @Override
   public DataList getToolbarButtonsImpl()
   {
      return DataList.singleton( SearchToolbarButton.create( null , "Run" , ToolbarVisibility.ALWAYS , true ) );
   }

   @Override
   public boolean handleCustomButton( String how )
   {
      boolean handled = false;

      // Any other button name returns false so the caller can handle it.
      if (how.equals( "Run" ))
      {
         handled = true;
         final String output = DatabaseQueries.queryToString( sql , (int) dbType );
         Log.warn( "\n\n" + output + "\n\n" );
         outputField.setText( output );
      }

      return handled;
   }


    public long getDbType()
   {
      return dbType;
   }

   public void setDbType( long dbType )
   {
      this.dbType = dbType;
   }

   public String getSql()
   {
      return sql;
   }

   public void setSql( String sql )
   {
      this.sql = sql;
   }

}
