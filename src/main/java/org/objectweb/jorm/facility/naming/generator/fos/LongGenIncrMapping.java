package org.objectweb.jorm.facility.naming.generator.fos;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.objectweb.jorm.api.PAccessor;
import org.objectweb.jorm.api.PAccessorGen;
import org.objectweb.jorm.api.PBinding;
import org.objectweb.jorm.api.PBindingCtrl;
import org.objectweb.jorm.api.PClassMapping;
import org.objectweb.jorm.api.PClassMappingCtrl;
import org.objectweb.jorm.api.PException;
import org.objectweb.jorm.api.PExceptionIO;
import org.objectweb.jorm.api.PExceptionNoDSI;
import org.objectweb.jorm.api.PExceptionProtocol;
import org.objectweb.jorm.api.PMapper;
import org.objectweb.jorm.api.PMappingCallback;
import org.objectweb.jorm.api.PMappingStructuresManager;
import org.objectweb.jorm.api.PNameIterator;
import org.objectweb.jorm.api.PStateGraph;
import org.objectweb.jorm.facility.naming.generator.LongGenIncrAccessor;
import org.objectweb.jorm.facility.naming.generator.LongGenIncrBinding;
import org.objectweb.jorm.facility.naming.generator.LongGenIncrMgr;
import org.objectweb.jorm.lib.MultiplePNameIterator;
import org.objectweb.jorm.mapper.fos.lib.FosPMappingStructuresManager;
import org.objectweb.jorm.metainfo.api.MetaObject;
import org.objectweb.jorm.naming.api.PBinder;
import org.objectweb.jorm.naming.api.PName;
import org.objectweb.jorm.naming.api.PNameCoder;
import org.objectweb.jorm.type.api.PType;
import org.objectweb.jorm.util.api.Loggable;
import org.objectweb.medor.api.MedorException;
import org.objectweb.medor.eval.prefetch.api.PrefetchCache;
import org.objectweb.medor.tuple.api.Tuple;
import org.objectweb.medor.tuple.api.TupleCollection;
import org.objectweb.perseus.connector.ra.fos.FosConnection;
import org.objectweb.perseus.fos.api.FosAccess;
import org.objectweb.perseus.fos.api.FosException;
import org.objectweb.perseus.fos.api.FosStructure;
import org.objectweb.util.monolog.api.BasicLevel;
import org.objectweb.util.monolog.api.Logger;
import org.objectweb.util.monolog.api.LoggerFactory;

/**
 * Mapping of the LongGenIncr generator onto a file store. Each object is one file under
 * FOS_DIRNAME, named by its encoded PName and holding a single long (nextId). The class is its own
 * FosStructure, so the connection calls back readFile and writeFile on it.
 */
public class LongGenIncrMapping extends LongGenIncrMgr implements PClassMapping, PClassMappingCtrl, Loggable, FosStructure {

  protected static final String MAPPER_NAME = "fos";
  protected static final String PROJECT_NAME = "facility";
  protected static final String nextId_NAME = "nextId"; 
  protected static final String name_NAME = "name"; 
  private static final String[][] SUPER_TYPES = new String[][] {
  };


  // PType related
  protected static final String JORM_CLASS_NAME = "org.objectweb.jorm.facility.naming.generator.LongGenIncr";
  /**
   * getPType and setPType delegate to this binder. It must be set before init(PMappingCallback,
   * MetaObject), which calls setPType.
   */
  private PBinder binder;
  private PNameCoder classPNC;
  private org.objectweb.jorm.metainfo.api.Class moc;
  private PMapper mapper;
  /**
   * Lookup cache of sub-class mappings, shared by getPNameIterator and getSubPCMs. It is rebuilt
   * only when null or when its length differs from the current subtype count.
   */
  private PClassMapping[] subPCMs = null;

  // Fos
  protected static final String FOS_DIRNAME = "jorm_facility/generator/LongGen";

  // Loggable
  public Logger logger;
  public LoggerFactory loggerFactory;


  //Reference related fields
  
  public void setPNameCoder(PNameCoder pnc) throws PException, UnsupportedOperationException {
    // These always throw, because this class has no generic-class role and no reference fields.
    throw new UnsupportedOperationException("This class is not a gen class");
  }
  
  public void setPNameCoder(String fn, PNameCoder pnc) throws PException, UnsupportedOperationException {
    throw new UnsupportedOperationException("This class does'nt contain field reference: " + fn);
  }
  
  public void setGenClassMapping(PClassMapping pcm) throws UnsupportedOperationException {
    throw new UnsupportedOperationException("This class is not a gen class");
  }
  
  public void setGenClassMapping(String fn, PClassMapping pcm) throws UnsupportedOperationException {
    throw new UnsupportedOperationException("This class does not contain references to generic class");
  }

  /**
   * The argument is ignored; getProjectName always returns PROJECT_NAME.
   */
  public void   setProjectName( String projectname ){}
  public void init(PMappingCallback m, MetaObject metaclass)
       throws PException {


      if (logger!=null && logger.isLoggable(BasicLevel.DEBUG)) {
          logger.log(BasicLevel.DEBUG,"");
      }
    // mapper must be assigned first: createPType and init(pmsm) both go through it.
    mapper = m;
    moc = (org.objectweb.jorm.metainfo.api.Class) metaclass;
    PType ptype = mapper.getPTypeSpace().createPType(JORM_CLASS_NAME, SUPER_TYPES);
    setPType(ptype);
    init( mapper.getPMappingStructuresManager() );
  }

  public void init(PMappingStructuresManager pmsm) throws PException{
    pmsm.declareClass(JORM_CLASS_NAME);

    // Initialise the Mapping Structure
    try{
      ((FosPMappingStructuresManager) mapper.getPMappingStructuresManager()).addDirName(JORM_CLASS_NAME,FOS_DIRNAME);
    }catch(Exception e){
      throw new PException("Error while registering mapping structures: " + e.getMessage());
    }
    classDefined( pmsm );
  }


  protected void classDefined() throws PException{
    classDefined( mapper.getPMappingStructuresManager() );
  }

  public void classDefined(PMappingStructuresManager pmsm) throws PException{

      // A null manager cannot register the class, so it is refused with a PException.
      if (pmsm==null)
          throw new PException("PMappingStructureManager is null: "+ JORM_CLASS_NAME +" cannot be registered in a cluster.");

      pmsm.classDefined( JORM_CLASS_NAME );
  }



  public PMapper getPMapper(){ return mapper; }

  public PBinder getPBinder(){ return binder; } 

  public PNameCoder getClassPNameCoder(){ return classPNC; } 

  public PNameCoder getPNameCoder() throws UnsupportedOperationException {
    throw new UnsupportedOperationException("This class is not a gen class");
  } 
  
  public PNameCoder getPNameCoder(String fn) throws UnsupportedOperationException {
    throw new UnsupportedOperationException("This class does'nt contain field reference " + fn);
  } 

  public String getClassName() { return JORM_CLASS_NAME; } 
  
  public PClassMapping getGenClassMapping() throws UnsupportedOperationException {
    throw new UnsupportedOperationException("This class is not a gen class");
  } 
  
  public PClassMapping getGenClassMapping(String fn) throws UnsupportedOperationException {
    throw new UnsupportedOperationException("This class does not contain references to generic class");
  }


  /**
   * This is a prefix match, so any mapper name starting with "fos" conforms. A null name throws
   * NullPointerException.
   */
  public boolean isConform(String mapperName) {
    return mapperName.startsWith(MAPPER_NAME);
  }

  public String getProjectName() {
    return PROJECT_NAME;
  }

  public MetaObject getMetaInfo() {
    return moc;
  }

  public String[][] getSuperClassNames() { return SUPER_TYPES; }

  public void setPBinder(PBinder b) { binder = b;} 

  public void setClassPNameCoder(PNameCoder pnc) throws PException { classPNC = pnc; } 


  /**
   * Creates a Binding for the class.
   * @return -  the binding
   * @exception PException  if a problem occurs
   */  
  public PBinding createPBinding() throws PException{
      if (logger!=null && logger.isLoggable(BasicLevel.DEBUG)) {
          logger.log(BasicLevel.DEBUG,"");
      }
    PBinding binding = new LongGenIncrBinding();
    binding.init(this);

    return binding;
  }




  /**
   * Retrieves the PName of all the target object of this class with 
   * the given connection, without sub-classes and without prefetching.
   * @param conn the connection to use
   * @return an iterator of the target PName
   * @exception PException if a problem occurs
   */  
  public Iterator getPNameIterator(Object conn)
                                   throws PException {
    return getPNameIterator(conn, false, false, null);
  }

  /**
   * Retrieves the PName of all the target object of this class or of its sub-Class
   * if <code>withSubType</code> is set to <code>true</code> with 
   * the given connection and the given mapper. 
   * @param conn the connection to use
   * @param withSubType if <code>true</code>, returns all the PName of the classes
   * who extends the current JormClass. Otherwise, only the PName of the current class will be returned.
   * @param prefetching if set to true, Medor will be used to prefetch PNames.
   * @param txctx the prefetching context.
   * @return an iterator of the target
   * @exception PException if a problem occurs
   */  
  public PNameIterator getPNameIterator (Object conn, boolean withSubType, 
                                         boolean prefetching,  Object txctx) throws PException  {
    PNameIterator it = null;
    PType ptype;
    
    if ( conn == null )   throw new PExceptionProtocol("Cannot getPNameIterator without a connection");

    if (conn instanceof FosConnection ) {
      FosConnection connection = (FosConnection) conn;
      try {
        // This scans every file in the directory. The iterator decodes file names through binder,
        // so binder must be set before iterating.
        it = new LongGenIncrResultIterator( connection.scan( FOS_DIRNAME ) , binder);
      } catch (FosException fe) {
        throw new PExceptionIO(fe,"Problem while computing the PName Iterator of a class.");
      }

      // Multiple target...
      if (withSubType) {
        ptype = getPType();
        
        if(ptype == null) {
          throw new PException("No PType defined for the PClassMapping of the class" + JORM_CLASS_NAME);
        }
        
        PType[] subTypes = ptype.getDirectSubTypes();
        
        if(subTypes == null || subTypes.length == 0) {
          return it;
        } else {
          // Subtypes are looked up once and then reused while their count is unchanged.
          if(subPCMs == null || subPCMs.length != subTypes.length) {
            subPCMs = new PClassMapping[subTypes.length];
            for (int i = 0; i < subTypes.length; i++) {
              subPCMs[i] = mapper.lookup(subTypes[i].getJormName());
            }
          }

          // Sub-classes exist: a MultiplePNameIterator also returns their PNames,
          // including this class's own iterator only if it has elements
          it = (it.hasNext())?new MultiplePNameIterator(subPCMs, it, conn, prefetching, txctx):
                              new MultiplePNameIterator(subPCMs, conn, prefetching, txctx);
          return it;
        }
      } else {
        return it;
      }
    } else {
      throw new PExceptionProtocol("Cannot getPNameIterator with this kind of connection");
    }
  }

    /**
     * return all the sub PClassMappings (i.e. the PClassMappings of
     * subclasses)
     */

    public PClassMapping[] getSubPCMs() throws PException {
        PType ptype;

        ptype = getPType();
        
        if(ptype == null) {
            throw new PException("No PType defined for the PClassMapping of the class" + JORM_CLASS_NAME);
        }
        
        PType[] subTypes = ptype.getSubTypes();
        
        if(subTypes == null || subTypes.length == 0) {
            // With no subtypes this returns null rather than an empty array, so callers must test
            // for null.
            return null;
        } else {
            if(subPCMs == null || subPCMs.length != subTypes.length) {
                subPCMs = new PClassMapping[subTypes.length];
                for (int i = 0; i < subTypes.length; i++) {
                    subPCMs[i] = mapper.lookup(subTypes[i].getJormName());
                }
            }
            return subPCMs;
        }
    }
  
  /**
   * Resolves the given PName
   * @param conn the connection or save ctx to use
   * @param pname the PName to resolve
   * @return the resolved PName
   * @exception PException if the <code>pname</code> can't be resolved
   */  
  public synchronized PName resolve(Object conn, PName pname)
                                    throws PException {
    //On this LongGen, one PName is already a 'resolved' PName
    return pname;
  }

  // Every object matches this mapping
  public boolean match(Object obj,boolean intermediaryTuple) throws PException
   {
   return true;
   }


  // The given PName is returned as is
  public PName getDecodedPName(TupleCollection tc,PName pname,boolean intermediaryTuple) throws PException
  {
  return pname;
  }




    /**
     * Nothing to configure, since the class has no reference fields.
     */
    public void configureRefFields( ReferenceConfigurator rc ) throws PException,
                                                                      UnsupportedOperationException {
        ;
    }

  public PType getPType() { 
    return binder.getPType();
  }

  public void setPType(PType pt) { 
    binder.setPType(pt); 
  }

  // *******************************************************************************************
  // *******************************************************************************************
  // * A collection of methods for exchanging informations
  // * with PBinding (actually master PBindings)
  // *******************************************************************************************
  // *******************************************************************************************
  

  /**
   *  Writes the object data.
   */
  public void write(PBinding pb, Object ctx, PAccessor pa)  throws PException {
    // to detect a problem puts to null the  PAccessor* variable that not correspond to the correct PAccessor*
    LongGenIncrAccessor paccessor = null;
    // Only these two accessor types are accepted. readFile and writeFile handle exactly the same
    // two.
    PAccessorGen paccessorGen = null;
    if (pa == null) {
      throw new PExceptionProtocol("Accessor must not be null");
    }

    if( pa instanceof LongGenIncrAccessor) {
      paccessor = (LongGenIncrAccessor) pa;
    } else if( pa instanceof PAccessorGen) {
      paccessorGen = (PAccessorGen) pa;
    } else {
      throw new PExceptionProtocol("Wrong type of accessor: " + pa);
    }

    // The file operation depends on the status before the transition. The new status is stored
    // only after the operation succeeds, so a failed write leaves the binding's status unchanged.
    byte status = pb.getStatus();

    // We compute the next state (write action)
    byte nextState = PStateGraph.nextStatePBinding(status,(byte) 7);
    // Test the validity of the operation
    if (nextState == 5) {
      throw new PExceptionProtocol("Unauthorized WRITE operation, status="+status);
    }


    // A null or non-FOS context is rejected after the transition check, so the status is still
    // untouched.
    if(ctx == null) throw new PExceptionProtocol("Cannot write without a connection");
    if (ctx instanceof FosConnection) {
      FosConnection connection = (FosConnection) ctx;
      try{
        // Delete the DSI.
        if( status == 2) {
          if (logger!=null && logger.isLoggable(BasicLevel.DEBUG)) {
            logger.log(BasicLevel.DEBUG,"Remove");
          }
          connection.delete( FOS_DIRNAME , pb.getPName().encodeString());
        }
        // Create a DSI
        else if( status == 3) {
          if (logger!=null && logger.isLoggable(BasicLevel.DEBUG)) {
            logger.log(BasicLevel.DEBUG,"Insert");
          }
          // Insert and update both write the whole file, since its only content is nextId.
          connection.write( FOS_DIRNAME , pb.getPName().encodeString(), this, pa);
        } else if( status == 1) {
          if (logger!=null && logger.isLoggable(BasicLevel.DEBUG)) {
            logger.log(BasicLevel.DEBUG,"Update");
          }
          // Any status other than these three branches does no I/O, yet the binding still moves to
          // nextState.
          connection.write( FOS_DIRNAME , pb.getPName().encodeString(), this, pa);
        }
      } catch( FosException fe ) {
        throw new PExceptionIO(fe,"Problem while writing the DSI.");
      }
    } else {
      throw new PExceptionProtocol("Cannot write with this kind of connection");
    }

    // Finally we set the status at the end of the operation
    ((PBindingCtrl) pb).setStatus(nextState);
  }


  /**
   * Reads the object data.
   *@param pb the binding holding the PName
   *@param ctx the connection
   *@param pa an accessor. Cannot be <code>null</code>
   *@exception PException if a problem occurs
   */
  public void read(PBinding pb, Object ctx, PAccessor pa) throws PException {
    read( pb,ctx,pa,false);
  }

 /**
   * Reads the object data.
   *@param pb the binding holding the PName
   *@param ctx the connection
   *@param pa an accessor. Cannot be <code>null</code>
   *@param forUpdate not used
   *@exception PException if a problem occurs
   */
  public void read(PBinding pb, Object ctx, PAccessor pa, boolean forUpdate) throws PException {
      if (logger!=null && logger.isLoggable(BasicLevel.DEBUG)) {
          logger.log(BasicLevel.DEBUG,"Read");
      }
    byte status = pb.getStatus();

    // to detect a problem puts to null the  PAccessor* variable that not correspond to the correct PAccessor*
    LongGenIncrAccessor paccessor = null;
    PAccessorGen paccessorGen = null;
    if (pa == null) {
      throw new PExceptionProtocol("Accessor must not be null");
    }

    if( pa instanceof LongGenIncrAccessor) {
      paccessor = (LongGenIncrAccessor) pa;
    } else if( pa instanceof PAccessorGen) {
      paccessorGen = (PAccessorGen) pa;
    } else {
      throw new PExceptionProtocol("Wrong type of accessor: " + pa);
    }


    // We compute the next state (read action)
    byte nextState = PStateGraph.nextStatePBinding(status,(byte) 6);
    // Test the validity of the operation
    if (nextState == 5) {
      throw new PExceptionProtocol("Unauthorized READ operation, status="+status);
    }
    

    pb.getPName();
    if(ctx == null) throw new PExceptionProtocol("Cannot read without a connection");
    if (ctx instanceof FosConnection) {
      FosConnection connection = (FosConnection) ctx;
      try{
        String enc_pname = pb.getPName().encodeString();
        // This check makes a missing file surface as PExceptionNoDSI instead of an I/O error from
        // the store.
        if( ! connection.exist( FOS_DIRNAME , enc_pname) ) {
          throw new PExceptionNoDSI( "No object matching with the following identifier: " + enc_pname);
        }
        // The status changes only after this read succeeds.
        connection.read( FOS_DIRNAME , enc_pname, this, pa);
      } catch( FosException fe ) {
        throw new PExceptionIO(fe,"Problem while reading the DSI.");
      }
    } else {
      throw new PExceptionProtocol("Cannot read with this kind of connection");
    }

    // Finally we set the status at the end of the operation
    ((PBindingCtrl) pb).setStatus(nextState);
  }
  

  /**
   * Reads the object data.
   *@param pb the binding holding the PName
   *@param ctx the connection
   *@param pa an accessor. Cannot be <code>null</code>
   *@param txctx the prefetch context
   *@exception PException if a problem occurs
   */
  public void read(PBinding pb, Object ctx, PAccessor pa, Object txctx) throws PException {
      read( pb,ctx,pa,txctx,false);
  }



  /**
   * Reads the object data.
   *@param pb the binding holding the PName
   *@param ctx the connection
   *@param pa an accessor. Cannot be <code>null</code>
   *@param txctx the prefetch context
   *@param forUpdate the locking type
   *@exception PException if a problem occurs
   */
  public void read(PBinding pb, Object ctx, PAccessor pa, Object txctx, boolean forUpdate) throws PException {
    // The prefetch path is used only when both a prefetch cache and a transaction context exist.
    // Otherwise this is an ordinary read.
    PrefetchCache pc = getPMapper().getPrefetchCache();

    if (pc == null || txctx == null) {
      read(pb, ctx, pa, forUpdate);
      return;
    }
    PName pname = pb.getPName();

    try {
      Tuple tuple = pc.getPrefetchTuple(pname, this, txctx);

      // A name absent from the prefetch cache falls back to reading the file. forUpdate takes
      // effect only on these fallback paths.
      if (tuple == null) {
        read(pb, ctx, pa, forUpdate);
        return;
      }

      // to detect a problem puts to null the PAccessor*
      // variable that not correspond to the correct PAccessor*
      LongGenIncrAccessor paccessor = null;
      PAccessorGen paccessorGen = null;
      if (pa == null) {
        throw new PExceptionProtocol("Accessor must not be null");
      }

      if (pa instanceof LongGenIncrAccessor) {
        paccessor = (LongGenIncrAccessor) pa;
      } else if (pa instanceof PAccessorGen) {
        paccessorGen = (PAccessorGen) pa;
      } else {
        throw new PExceptionProtocol("Wrong type of accessor: "
                                     + pa);
      }


      // The same transition check as a plain read applies, so a prefetched read cannot bypass the
      // state graph.
      byte status = pb.getStatus();
      // We compute the next state (read action)
      byte nextState = PStateGraph.nextStatePBinding(status,(byte) 6);
      // Test the validity of the operation
      if (nextState == 5) {
        throw new PExceptionProtocol("Unauthorized READ operation, status=" + status);
      }
      
      
      // Convert the tuple contents into an object of the
      // accessor's class
      if( paccessor != null) {

        // Only nextId is taken from the tuple, matching the single value stored in the file.
        paccessor.paSetNextId(tuple.getLong(2));

        
      } else if( paccessorGen != null) {
        paccessorGen.paSetLongField("nextId", tuple.getLong(2));
      }

      ((PBindingCtrl) pb).setStatus(nextState);
    } catch (MedorException me) {
      // Medor failures are reported as protocol errors, not I/O errors.
      throw new PExceptionProtocol(me,
                                   "Problem while trying to prefetch"
                                   +" data from Medor");
    }
  }

  /**
   *  Checks whether the DSI of the binding exists.
   */
  public boolean exist(PBinding pb, Object ctx) throws PException  {
      if (logger!=null && logger.isLoggable(BasicLevel.DEBUG)) {
          logger.log(BasicLevel.DEBUG,"Exist");
      }
    byte status = pb.getStatus();

    // We compute the next state (exist action)
    byte nextState = PStateGraph.nextStatePBinding(status,(byte) 5);
    // Test the validity of the operation
    if (nextState == 5) {
      throw new PExceptionProtocol("Unauthorized EXIST operation, status="+status);
    }
    ((PBindingCtrl) pb).setStatus(nextState);

    pb.getPName();
    if(ctx == null) throw new PExceptionProtocol("Cannot check the existence without a connection");
    if (ctx instanceof FosConnection ) {
      FosConnection connection = (FosConnection) ctx;
      try{
        return connection.exist( FOS_DIRNAME , pb.getPName().encodeString());
      } catch( FosException fe ) {
        throw new PExceptionIO(fe,"Problem while testing the existence of a DSI.");
      }
    } else {
      throw new PExceptionProtocol("Cannot check the existence with this kind of connection");
    }
  }

  /**
   * Keyed by target mapping. addAssociation replaces any earlier indexes for the same target, and
   * getIndexesTable returns null for an unknown target.
   */
  private HashMap associationTable = new HashMap();

  public HashMap getAssociationTable() {
    return associationTable;
  }

  public void addAssociation(PClassMapping targetClass, int[] indexes) {
    associationTable.put(targetClass,indexes);
  }

  public int[]  getIndexesTable(PClassMapping targetClass) {
    return (int[])associationTable.get(targetClass);
  }



  /**
   * The file format is one long, read in the same order writeFile writes it. A context that is not
   * a LongGenIncrAccessor is cast to PAccessorGen; any other type throws ClassCastException.
   */
  public void readFile(ObjectInputStream ois, FosAccess conn, Object ctxt) throws Exception {
    if( ctxt instanceof  LongGenIncrAccessor) {
      LongGenIncrAccessor paccessor = (LongGenIncrAccessor) ctxt;
      paccessor.paSetNextId ( ois.readLong() );
    } else {
      PAccessorGen paccessorGen = (PAccessorGen) ctxt;
      paccessorGen.paSetLongField( "nextId" , ois.readLong() );
    }
  }

  /**
   * This must stay symmetric with readFile. Adding a field means changing both methods, or
   * existing files will be misread.
   */
  public void writeFile(ObjectOutputStream oos, FosAccess conn, Object ctxt) throws Exception {
    if( ctxt instanceof  LongGenIncrAccessor) {
      LongGenIncrAccessor paccessor = (LongGenIncrAccessor) ctxt;
      oos.writeLong ( paccessor.paGetNextId() );
    } else {
      PAccessorGen paccessorGen = (PAccessorGen) ctxt;
      oos.writeLong ( paccessorGen.paGetLongField( "nextId" ) );
    }
  }

  // Loggable

    public void setLogger(Logger l) {
        logger = l;
    }

    public void setLoggerFactory(LoggerFactory lf) {
        loggerFactory = lf;
    }
    
    public Logger getLogger() {
        return logger;
    }

    public LoggerFactory getLoggerFactory() {
        return loggerFactory;
    }
}
