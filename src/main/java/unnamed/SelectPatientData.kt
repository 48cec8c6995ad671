package unnamed

/** What a row of the select-patient list holds: a Heading or a Patient. */
interface SelectPatientData
