// Example input of the NDU export (README): fills the in-memory object database with one general
// configuration (phenotype 7 reviewed, phenotype 12 not) and one sequence number, then runs
//   com.melvetor.ren.ndu.NduExport.main
// with the -Drelease.name / -Dtemp.dir given to jshell as -R-D... options.
import com.melvetor.ren.bo.config.*;
import fr.melvetor.combo.phenotype.PhenotypeTBO;
import fr.melvetor.pepito.fwk.cs.persistence.TransactionManager;
import fr.melvetor.pepito.fwk.cs.persistence.poet.PoetDatabase;
import fr.melvetor.pepito.fwk.cs.persistence.util.*;
var t = TransactionManager.newReadWriteTransaction();
t.begin();
var phenotypes = new java.util.HashMap<PhenotypeTBO, RenBooleanBO>();
phenotypes.put(new PhenotypeTBO(7), new RenBooleanBO(true));
phenotypes.put(new PhenotypeTBO(12), new RenBooleanBO(false));
PoetDatabase.getInstance().makePersistent(new GeneralConfigTBO(phenotypes));
var numbers = new java.util.HashMap<FWKString, FWKInteger>();
numbers.put(new FWKString("IsolateSeqNb"), new FWKInteger(41));
PoetDatabase.getInstance().setRootObject("fr.melvetor.combo.util.SequenceNumberFactory", numbers);
t.commit();
com.melvetor.ren.ndu.NduExport.main(new String[0]);
/exit
